/*
 * Binds PhotoCategory items to ImageInfoSelectCell rows: the image comes from a local file when
 * one is given, otherwise from the item's image URL, and background, info text and divider come
 * from the item. Clicks go to one ImageInfoSelectCell.OnClickDelegate registered through
 * setOnClickDelegate and shared by every row.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.rhealth.doctor.ui.cell.ImageInfoSelectCell;
import com.welritor.rhealth.doctor.ui.multiType.category.PhotoCategory;
import com.welritor.rhealth.library.ui.Holder;

import java.io.File;

import me.drakeet.multitype.ItemViewProvider;

/**
 * 条形格式provider
 *
 */
public class PhotoProvider extends ItemViewProvider<PhotoCategory,Holder> implements BaseProvider{

    private OnClickListener onClickListener=null;
    /**
     * May stay null; it is handed to each cell only when that cell is bound, so rows bound before
     * setOnClickDelegate keep the old value until they are bound again.
     */
    private ImageInfoSelectCell.OnClickDelegate onClickDelegate=null;

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ImageInfoSelectCell imageInfoSelectCell=new ImageInfoSelectCell(parent.getContext());
        imageInfoSelectCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(imageInfoSelectCell);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull PhotoCategory item) {
        final ImageInfoSelectCell cell = (ImageInfoSelectCell) holder.itemView;
        // TextUtils.isEmpty treats null and an empty string alike, so a missing fileUrl falls
        // through to imageUrl, while a non-empty fileUrl wins even when imageUrl is also set.
        if (!TextUtils.isEmpty(item.fileUrl)) {
            cell.setImagePath(new File(item.fileUrl));
        } else {
            cell.setImagePath(item.imageUrl);
        }
        cell.setBackgroundResource(item.background);
        cell.setClickable(true);
        cell.setOnClickDelegate(onClickDelegate);
        cell.setInfo(item.info);
        cell.setNeedDivider(item.needDivider);
    }

    public void setOnClickDelegate(ImageInfoSelectCell.OnClickDelegate listener) {
        onClickDelegate=listener;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
