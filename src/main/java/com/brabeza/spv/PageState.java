package com.brabeza.spv;

/**
 * One page of the navigation history: the view shown above, its data,
 * and the detail view shown below with its data.
 */
public class PageState {
    private MenuSource view;
    private int viewType;
    private Object data;
    private MenuSource detailView;
    private Object detailData;

    public PageState(MenuSource view, Object data) {
        this(view, data, null, null);
    }

    public PageState(int viewType, Object data) {
        this.viewType = viewType;
        this.data = data;
        if (viewType == 0 && AppContext.tabList != null && !AppContext.tabList.isEmpty()) {
            view = AppContext.currentPage != null ? AppContext.getCurrentTab() : AppContext.getFirstTab();
        }
    }

    public PageState(MenuSource view, Object data, MenuSource detailView, Object detailData) {
        this.view = view;
        this.viewType = view != null ? view.getViewType() : 0;
        this.data = data;
        this.detailView = detailView;
        this.detailData = detailData;
    }

    public MenuSource getView() {
        return view;
    }

    public int getViewType() {
        return viewType;
    }

    public Object getData() {
        return data;
    }

    public MenuSource getDetailView() {
        return detailView;
    }

    public Object getDetailData() {
        return detailData;
    }

    /**
     * Registers the page's views for navigation notices.
     */
    public void activate() {
        if (view instanceof ViewListener) {
            AppContext.addView((ViewListener) view);
        }
        if (detailView instanceof ViewListener) {
            AppContext.addView((ViewListener) detailView);
        }
    }

    /**
     * Called when the page is left; the views are unregistered by AppContext.
     */
    public void deactivate() {
    }

    /**
     * Tells whether this page shows the same thing as another one.
     */
    boolean isSameAs(PageState other) {
        return other != null && view == other.view && viewType == other.viewType && data == other.data && detailView == other.detailView && detailData == other.detailData;
    }
}
