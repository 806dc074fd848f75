package com.oz.mobile.ui.list.adapters.delegates;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oz.eon.footballtv.R;

/**
 * Binds the comment_card views once; fonts are set here so binding only fills in content.
 */
public class OZCommentAdapterDelegate$CommentViewHolder extends RecyclerView.ViewHolder {
    final OZCommentAdapterDelegate delegate;

    public View commentBox;
    public ImageView commentUserImage;
    public TextView commentUserName;
    public TextView commentTime;
    public TextView commentText;

    public OZCommentAdapterDelegate$CommentViewHolder(OZCommentAdapterDelegate delegate, View itemView) {
        super(itemView);
        this.delegate = delegate;

        // Both typefaces are loaded from assets each time a holder is created.
        Typeface regularCond = Typeface.createFromAsset(delegate.context.getAssets(), delegate.context.getString(R.string.font_regular_condensed));
        Typeface regular = Typeface.createFromAsset(delegate.context.getAssets(), delegate.context.getString(R.string.font_regular));

        commentBox = itemView.findViewById(R.id.moment_comment_box);
        commentUserImage = (ImageView) itemView.findViewById(R.id.moment_comment_user_image);
        // One listener per holder; it finds its comment through the position tag set in
        // onBindViewHolder.
        commentUserImage.setOnClickListener(new OZCommentAdapterDelegate$OZProfileOnClickListener(delegate));

        commentText = (TextView) itemView.findViewById(R.id.moment_comment_text);
        commentText.setTypeface(regularCond);

        commentUserName = (TextView) itemView.findViewById(R.id.moment_comment_user_name);
        commentUserName.setTypeface(regular);

        commentTime = (TextView) itemView.findViewById(R.id.moment_comment_time);
        commentTime.setTypeface(regular);
    }
}
