/*
 * One-method callback that hands a single receiver an item together with its integer state.
 */
package unnamed;

public interface SelectionListener4 {
    // Trigger một action với thông tin là SelectionItem và trạng thái
    // Các action cụ thể được mã hoá riêng cho từng cách implementation
    void onSelected(CacheHeader item, int state);
}
