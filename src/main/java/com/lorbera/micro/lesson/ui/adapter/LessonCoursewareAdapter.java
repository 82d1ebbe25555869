/*
 * Lists courseware files with a title, a size text and a type icon chosen from the file extension,
 * and reports the tapped row's position through onOpenFileClick. The adapter reads the list passed
 * to its constructor directly, so changes to that list appear only after the caller notifies the
 * adapter. getIconResourceId is static and needs no adapter instance.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.FileUtils;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonCoursewareModel;

import java.util.List;

public class LessonCoursewareAdapter extends RecyclerView.Adapter<LessonCoursewareAdapter.MyViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<LessonCoursewareModel> listData;

    public LessonCoursewareAdapter(Context context, List<LessonCoursewareModel> listData) {
        mLayoutInflater = LayoutInflater.from(context);
        this.listData = listData;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_size;
        ImageView iv_icon;

        public MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_size = view.findViewById(R.id.tv_size);
            iv_icon = view.findViewById(R.id.iv_icon);

            // The listener is read at click time; with none set, the tap does nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onOpenFileClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_lesson_courseware, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // getItemCount reports 0 for a null list, so binding is reached only when a list is
        // present.
        LessonCoursewareModel model = listData.get(position);

        holder.tv_title.setText(model.getFile_name());
        holder.tv_size.setText(FileUtils.getFileSizeStr(model.getFile_size()));
        holder.iv_icon.setImageResource(getIconResourceId(model.getFile_name()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        if (null == listData) {
            return 0;
        }
        return listData.size();
    }

    /**
     * Takes the text after the last dot and lowercases it, so "Plan.DOCX" gives "docx" and the
     * Word icon. A name without a dot uses the whole name, so "readme" falls to the default icon.
     * A name ending in a dot gives an empty suffix, which also gets the default. A null name
     * throws.
     */
    public static int getIconResourceId(String file_name) {
        int iconResourceId = R.drawable.file_type_null;
        int fileSuffixIndex = file_name.lastIndexOf(".");
        String fileSuffix = file_name.substring(fileSuffixIndex + 1).toLowerCase();

        switch (fileSuffix) {
            case "doc":
            case "docx":
                iconResourceId = R.drawable.file_type_word;
                break;
            case "xls":
            case "xlsx":
                iconResourceId = R.drawable.file_type_excel;
                break;
            case "ppt":
            case "pptx":
                iconResourceId = R.drawable.file_type_ppt;
                break;
            case "pdf":
                iconResourceId = R.drawable.file_type_pdf;
                break;
            case "txt":
                iconResourceId = R.drawable.file_type_txt;
                break;
            default:
                iconResourceId = R.drawable.file_type_null;
                break;
        }
        return iconResourceId;
    }

    /**
     * Null until setmOnItemClickListener is called.
     */
    private LessonCoursewareAdapter.OnItemClickListener mOnItemClickListener = null;

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onOpenFileClick(int position);
    }
}
