package frament;

import android.support.v4.app.Fragment;

/** 跑腿帮我送 */
public class SendFragment extends Fragment {
}
