/*
 * Lets the user pick one region from a fixed list and then move on. A header row shows the current
 * choice, and tapping it swaps the region list in for the Next button. Tapping a list row stores
 * the choice in select, marks that row with a check icon, collapses the list and re-enables Next.
 * The select field is the state shared by the adapter and both click paths; it is seeded from
 * EaraSelectModel when the view is created and written back only when Next is pressed while a
 * listener is registered. Next does nothing until setNextOnclickListener has supplied a listener.
 */
package com.syvolin.car.camera.fragment.area;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.EaraSelectModel;

public class AreaSelectFragment extends Fragment implements View.OnClickListener{


    private ListViewAdapter adapter = null;
    /**
     * Kept from onCreateView so the adapter can inflate rows; the adapter only binds rows after
     * onCreateView has set it.
     */
    private LayoutInflater inflater;
    private View rootView;
    private ListView arealistView;
    /**
     * The adapter shows these entries, and a row gets its check icon only when the entry equals
     * select exactly, character for character, including any leading space.
     */
    private String[] aera = {"Asia","Europe"," North America"," South America","Oceania","Africa"};
    private TextView selectView;
    private LinearLayout selectedLL;
    /**
     * The chosen region, null or empty until one is picked; it drives whether Next is enabled and
     * which row shows the check icon.
     */
    private String select =null;
    private Button btNext;
    public NextOnclickListener nextOnclickListener;

    public void setNextOnclickListener(NextOnclickListener nextOnclickListener) {
        this.nextOnclickListener = nextOnclickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        adapter = new ListViewAdapter();
        rootView = inflater.inflate(R.layout.fragment_area_select,null);
        initView();
        return rootView;
    }

    private void initView(){
        arealistView = (ListView) rootView.findViewById(R.id.area_list);
        arealistView.setAdapter(adapter);
        // The list starts collapsed, and the header row's click toggles it.
        arealistView.setVisibility(View.GONE);
        selectView = (TextView) rootView.findViewById(R.id.selected_eara);
        // Restores a previously saved choice so it is shown and Next starts enabled.
        select= EaraSelectModel.getEara();
        if(!TextUtils.isEmpty(EaraSelectModel.getEara())) {
            selectView.setText(select);
        }
        selectedLL = (LinearLayout) rootView.findViewById(R.id.selected_ll);
        btNext = (Button) rootView.findViewById(R.id.next);
        selectedLL.setOnClickListener(this);
        btNext.setOnClickListener(this);
        // Must run after btNext is looked up, since it changes that button.
        refreshNext();
    }

    /**
     * Next is enabled only while select is non-empty, so it stays disabled until a region has been
     * chosen.
     */
    private void refreshNext(){
       if(TextUtils.isEmpty(select)){
           btNext.setEnabled(false);
       }else{
           btNext.setEnabled(true);
       }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.selected_ll:
                // Opening the list hides Next and closing it shows Next again, so the two never
                // appear together.
                if(arealistView.getVisibility() == View.GONE) {
                    arealistView.setVisibility(View.VISIBLE);
                    btNext.setVisibility(View.GONE);
                }else{
                    arealistView.setVisibility(View.GONE);
                    btNext.setVisibility(View.VISIBLE);
                }
                refreshNext();
                break;
            case R.id.next:         //点击next 事件
                // With no region chosen, a long toast prompts the user instead of advancing.
                if(TextUtils.isEmpty(select)) {
                    Toast.makeText(getActivity(),"请选择地区",Toast.LENGTH_LONG).show();
                }else {
                    // The choice is saved only when a listener exists, and only after next()
                    // returns, so next() still sees the previously stored model value.
                    if (nextOnclickListener != null) {
                        nextOnclickListener.next();
                        EaraSelectModel.setEara(select);
                    }
                }
                break;

        }

    }

    /**
     * Called when Next is pressed with a non-empty selection.
     */
    public interface NextOnclickListener{
        public void next();
    }


    /**
     * Stored in each row's tag so that recycled rows reuse their views without looking them up
     * again.
     */
    public class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }

    public class ListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() { return aera.length; }

        @Override
        public Object getItem(int position) { return aera[position]; }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder cellHolder;
            final View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.item_eara, null);
                cellHolder = new ViewHolder();
                cellHolder.textView = (TextView) view.findViewById(R.id.textview);
                cellHolder.imageView = (ImageView) view.findViewById(R.id.eara_select);
                view.setTag(cellHolder);
            } else {
                view = convertView;
                cellHolder = (ViewHolder) view.getTag();
            }
            String value = aera[position];
            cellHolder.textView.setText(aera[position]);
            // Visibility is set in both branches because a recycled row keeps whatever visibility
            // it had for its previous entry.
            if(value.equals(select)){
                cellHolder.imageView.setVisibility(View.VISIBLE);
            }else {
                cellHolder.imageView.setVisibility(View.GONE);
            }

            // The listener is set again on every bind so that a recycled row reports its current
            // position, not the position it was created for.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    select = aera[position];
                    selectView.setText(select);
                    // Redraws all rows so the old row's check icon clears and the new one appears.
                    ListViewAdapter.this.notifyDataSetChanged();
                    arealistView.setVisibility(View.GONE);
                    btNext.setVisibility(View.VISIBLE);
                    refreshNext();

                }
            });
            return view;
        }
    }

}
