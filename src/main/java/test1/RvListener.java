/*
 * Item click callback that receives the clicked view's id and its adapter position.
 */
package test1;

public interface RvListener {
    void onItemClick(int id, int position);
}
