/*
 * Holder base that sets a click listener on the whole item view at creation and leaves binding to
 * subclasses.
 */
package test1;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** RecyclerView 条目，点击回调 RvListener */
public abstract class RvHolder<T> extends RecyclerView.ViewHolder {

    public RvHolder(View itemView, int type, final RvListener listener) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position comes from getAdapterPosition at click time, which is -1
                    // (NO_POSITION) while the item is being removed.
                    listener.onItemClick(v.getId(), getAdapterPosition());
                }
            }
        });
    }

    public abstract void bindHolder(T t, int position);
}
