/*
 * Extends FlexibleAdapter with section-wide selection for an album list grouped under headers. In
 * edit mode, selectSectionItems selects or clears a header together with every item in its
 * section, and selectOrNotHeader brings a header's own selected state in line with its items. The
 * selection count posted on the event bus, and the list from getSelectPosWithoutHeader, both leave
 * header rows out.
 */
package com.syvolin.car.camera.adapter;

import com.syvolin.car.camera.event.AlbumSelectCountEvent;
import com.syvolin.car.camera.items.AlbumHeaderItem;
import com.syvolin.carcamerabase.utils.BusUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends FlexibleAdapter {

    private boolean isExpandMode = false;

    public AlbumAdapter(List items) {
        super(items);
    }

    public AlbumAdapter(List items, Object listeners) {
        super(items, listeners);
    }

    public AlbumAdapter(List items, Object listeners, boolean stableIds) {
        super(items, listeners, stableIds);
    }

    /**
     * Edit mode is selection mode 2; exitEditMode clears the selection before setting the mode
     * back to 0.
     */
    public boolean isEditMode(){
        return getMode() == 2;
    }

    public boolean isExpandMode() {
        return isExpandMode;
    }

    public void setExpandMode(boolean expandMode) {
        isExpandMode = expandMode;
    }

    /**
     * startPos is treated as the header's row: that row is selected or cleared first, then each
     * section item at its global position. Nothing happens outside edit mode or for an empty
     * section. The refresh assumes the items follow the header directly, e.g. a header at 3 with
     * four items marks rows 3 to 7 as changed.
     */
    public void selectSectionItems(int startPos, boolean isShowSelectView){
        IHeader sectionHeader = getSectionHeader(startPos);
        List sectionItems = getSectionItems(sectionHeader);
        if(isEditMode() && sectionItems.size() >= 1){
            // 头部特殊处理
            if(isShowSelectView){
                addSelection(startPos);
            }else{
                removeSelection(startPos);
            }

            for (Object sectionItem : sectionItems) {
                ISectionable iSectionable = (ISectionable) sectionItem;
                int globalPos = getGlobalPositionOf(iSectionable);
                if(isShowSelectView){
                    addSelection(globalPos);
                }else{
                    removeSelection(globalPos);
                }
            }
            BusUtil.postEvent(new AlbumSelectCountEvent(getSelectPosWithoutHeader().size()));
            notifyItemRangeChanged(startPos, sectionItems.size() + 1);
        }
    }

    public void exitEditMode(){
        clearSelection();
        setMode(0);
    }

    /**
     * Selects the header only when every item in its section is selected, stopping at the first
     * unselected item. With no items the flag stays true, so the header is selected. Headers that
     * are not AlbumHeaderItem are left as they are.
     */
    public void selectOrNotHeader(IHeader header){
        List sectionItems = getSectionItems(header);
        int startPos = getGlobalPositionOf(header);
        if(header instanceof AlbumHeaderItem){
            // 头部选中与否
            boolean isHeaderSelected = true;
            for (Object sectionItem : sectionItems) {
                ISectionable iSectionable = (ISectionable) sectionItem;
                int globalPos = getGlobalPositionOf(iSectionable);
                isHeaderSelected = isSelected(globalPos);
                if(!isHeaderSelected){
                    break;
                }
            }

            if(isHeaderSelected){
                addSelection(startPos);
            }else{
                removeSelection(startPos);
            }
            // Refreshes the header row.
            notifyItemChanged(startPos);
        }
    }

    /**
     * Keeps the adapter's selection order while dropping header rows, so the result counts only
     * media items.
     */
    public List<Integer> getSelectPosWithoutHeader(){
        List selectedPositions = getSelectedPositions();
        List<Integer> posWithoutHeader = new ArrayList<>();
        for (int i = 0; i < selectedPositions.size(); i++) {
            if(!isHeader(getItem((Integer) selectedPositions.get(i)))){
                posWithoutHeader.add((Integer) selectedPositions.get(i));
            }
        }
        return posWithoutHeader;
    }
}
