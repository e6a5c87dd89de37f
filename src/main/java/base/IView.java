package base;

/**
 * Declares the lifecycle steps (initialise, load, bind, read cache) and the by-id helpers for view
 * text, colour and visibility that screens implement.
 */
public interface IView
{
    public void initView();

    public void initData();

    public void loadData();

    public void bindData();

    public void readCahce();

    public void setViewText(int viewId, CharSequence text);

    public String getViewText(int viewId);

    public void setTextColor(int viewId, int color);

    public void setBackgroundColor(int viewId, int color);

    public void setVisibility_GONE(int viewId);

    public void setVisibility_VISIBLE(int viewId);

}
