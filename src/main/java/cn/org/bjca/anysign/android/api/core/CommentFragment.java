/*
 * Fragment whose view is the content of the shared comment dialog held in
 * SignActivity.mCommitmentApi; it shows that dialog and returns the dialog's view. A Throwable
 * raised while showing is logged when it has a message and is then swallowed. onCreateView then
 * returns null, and the fragment has no view.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;

public final class CommentFragment extends Fragment{
    private CommentDialog commentDialog;

    private View createCommentView() {
        this.commentDialog = SignActivity.mCommitmentApi;
        View commentView = null;

        try {
            commentDialog.show();
            commentView = commentDialog.getView();
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
            if (errorMsg != null) {
                AnySignLogger.w_full(errorMsg);
            }
        }
        return commentView;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        return createCommentView();
    }

}
