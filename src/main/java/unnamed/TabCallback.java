package unnamed;

public interface TabCallback {

    void onTabSelected(int index);

    void onRefresh();
}
