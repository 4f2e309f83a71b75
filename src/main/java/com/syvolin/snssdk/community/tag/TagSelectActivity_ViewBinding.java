/*
 * Connects a TagSelectActivity to the views of its layout and later cuts that link. The
 * constructor finds nineteen views under source by resource id and writes them into fields of
 * target. unbind nulls the same fields and then forgets target. Several ids differ from their
 * field names: rcyTagrSearchList fills rcySearchList and llSubTag fills layout_subtag, so check
 * the id, not the field name, when a layout changes. Construction comes first, and each instance
 * unbinds only once.
 */
package com.syvolin.snssdk.community.tag;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.widget.CustomTitleBar;
import com.syvolin.snssdk.widget.TagListView;

public class TagSelectActivity_ViewBinding<T extends TagSelectActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind clears it; null marks the binding as spent.
   */
  protected T target;

  public TagSelectActivity_ViewBinding(T target, View source) {
    this.target = target;
    // A missing id, or a view of another class, makes Butter Knife's Utils throw with the quoted
    // field name in the message.
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'editSearch'", EditText.class);
    target.tvDefaultSearchStatus = Utils.findRequiredViewAsType(source, R.id.tvDefaultSearchStatus, "field 'tvDefaultSearchStatus'", TextView.class);
    target.rcySearchList = Utils.findRequiredViewAsType(source, R.id.rcyTagrSearchList, "field 'rcySearchList'", RecyclerView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.llProgress, "field 'llProgress'", LinearLayout.class);
    target.llLoadPaging = Utils.findRequiredViewAsType(source, R.id.llLoadPaging, "field 'llLoadPaging'", LinearLayout.class);
    // The ids pbLoad here and tvLoadStatus on the next line are named differently from the fields
    // they fill.
    target.progressPagingLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'progressPagingLoad'", ProgressBar.class);
    target.tvLoadResultStatus = Utils.findRequiredViewAsType(source, R.id.tvLoadStatus, "field 'tvLoadResultStatus'", TextView.class);
    target.rllSrearchParent = Utils.findRequiredViewAsType(source, R.id.rllSrearchParent, "field 'rllSrearchParent'", RelativeLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.llHistoryTag = Utils.findRequiredViewAsType(source, R.id.llHistoryTag, "field 'llHistoryTag'", LinearLayout.class);
    target.tagHistoryListView = Utils.findRequiredViewAsType(source, R.id.tagHistoryListView, "field 'tagHistoryListView'", TagListView.class);
    target.llCustomTag = Utils.findRequiredViewAsType(source, R.id.llCustomTag, "field 'llCustomTag'", LinearLayout.class);
    target.tagCustomListView = Utils.findRequiredViewAsType(source, R.id.tagCustomListView, "field 'tagCustomListView'", TagListView.class);
    target.tagHotListView = Utils.findRequiredViewAsType(source, R.id.tagHotListView, "field 'tagHotListView'", TagListView.class);
    target.llHotTags = Utils.findRequiredViewAsType(source, R.id.llHotTags, "field 'llHotTags'", LinearLayout.class);
    // divider and tagView use findRequiredView, so they are plain View fields with no class check.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.tagView = Utils.findRequiredView(source, R.id.tagView, "field 'tagView'");
    target.tagSubListView = Utils.findRequiredViewAsType(source, R.id.tagSubListView, "field 'tagSubListView'", TagListView.class);
    target.layout_subtag = Utils.findRequiredViewAsType(source, R.id.llSubTag, "field 'layout_subtag'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Fails a second unbind, since the first one leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editSearch = null;
    target.tvDefaultSearchStatus = null;
    target.rcySearchList = null;
    target.llProgress = null;
    target.llLoadPaging = null;
    target.progressPagingLoad = null;
    target.tvLoadResultStatus = null;
    target.rllSrearchParent = null;
    target.titleBar = null;
    target.llHistoryTag = null;
    target.tagHistoryListView = null;
    target.llCustomTag = null;
    target.tagCustomListView = null;
    target.tagHotListView = null;
    target.llHotTags = null;
    target.divider = null;
    target.tagView = null;
    target.tagSubListView = null;
    target.layout_subtag = null;

    // Reset only after all nineteen fields are cleared, which is what arms the check above.
    this.target = null;
  }
}
