/*
 * Renders a scenic spot's text sections into the content_list RecyclerView of the given view,
 * pairing each section with its matching files. showContents stores the context and both lists,
 * then builds an adapter whose bindView shortens the text with setText, picks out that section's
 * files and fills a nested picture adapter inside a Grid9View. Tapping a section's text opens
 * ContentActivity with its title, full text and comma-joined image URLs. Tapping a picture opens
 * PictureActivity on all of that section's pictures, starting at the tapped one.
 */
package cn.tormero.travel.scenic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.PictureActivity;
import cn.tormero.travel.R;
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.model.PictureInfo;
import cn.tormero.travel.model.scenic.ContentInfo;
import cn.tormero.travel.model.scenic.FileInfo;
import cn.tormero.travel.utils.ScenicUtils;
import cn.tormero.travel.view.Grid9View;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

class ContentHelper {
    private List<ContentInfo> mContents;
    private List<FileInfo> mFiles;
    private Context mContext = null;

    /**
     * Both lists must be non-null: contents feeds the adapter, and files is scanned again for
     * every bound row.
     */
    void showContents(View frag, List<ContentInfo> contents, List<FileInfo> files) {
        mContext = frag.getContext();
        mContents = contents;
        mFiles = files;

        RecyclerAdapter<ContentInfo> contentAapter = new RecyclerAdapter<ContentInfo>(mContext, contents, R.layout.item_scenic_content) {
            @Override
            public void bindView(RecyclerViewHolder holder, ContentInfo contentInfo) {
                holder.setText(R.id.title, contentInfo.title);
                TextView tvContent = (TextView) holder.getView(R.id.content);
                // Caps the shown text at 100 characters; the full text still goes to
                // ContentActivity on tap.
                ContentHelper.this.setText(tvContent, contentInfo.content, 100, "查看更多");
                //处理图片列表
                final List<FileInfo> fs = new ArrayList<>();
                // A file belongs to a section when contentClass and contentType both match; for
                // contentClass 2 the contentId must match as well, so only that one section's
                // files are kept, while other classes take every file of that class and type.
                for (FileInfo fileInfo : mFiles) {
                    if (fileInfo.contentClass == contentInfo.contentClass && fileInfo.contentType == contentInfo.contentType) {
                        if (contentInfo.contentClass == 2) {
                            if (fileInfo.contentId == contentInfo.contentId)
                                fs.add(fileInfo);
                        } else {
                            fs.add(fileInfo);
                        }
                    }
                }
                holder.setOnClickListener(R.id.content, v -> {
                    // Joins URLs with commas, e.g. files a and b give "a,b"; with no files the
                    // extra is an empty string.
                    String images = "";
                    for (FileInfo item : fs) {
                        if (!images.equals("")) images += ",";
                        images += item.url;
                    }
                    Intent intent = new Intent(mContext, ContentActivity.class);
                    intent.putExtra("title", contentInfo.title);
                    intent.putExtra("images", images);
                    intent.putExtra("content", contentInfo.content);
                    mContext.startActivity(intent);
                });
                Grid9View grid9View = (Grid9View) holder.getView(R.id.picture);
                // Hidden when the section has no pictures; with one or two pictures the column
                // count equals the picture count, and for three or more the grid's own column
                // setting is left as it is.
                if (fs.size() < 1) {
                    grid9View.setVisibility(View.GONE);
                } else {
                    grid9View.setVisibility(View.VISIBLE);
                    if (fs.size() < 3) {
                        grid9View.setColumnNum(fs.size());
                    }
                    RecyclerAdapter<FileInfo> pictureApater = new RecyclerAdapter<FileInfo>(mContext, fs, R.layout.item_scenic_content_picture) {
                        @Override
                        public void bindView(RecyclerViewHolder holder, FileInfo fileInfo) {
                            SimpleDraweeView img = (SimpleDraweeView) holder.getView(R.id.picture);
                            // Aspect ratio follows the picture count: 2 for a single image, 1.5
                            // for two, 1 (square) for three or more.
                            if (fs.size() == 1) {
                                img.setAspectRatio(2);
                            } else if (fs.size() == 2) {
                                img.setAspectRatio(1.5f);
                            } else {
                                img.setAspectRatio(1);
                            }
                            holder.setImageURI(R.id.picture, fileInfo.url);
                            holder.setOnClickListener(R.id.picture, v -> {
                                // Rebuilt on each tap from fs, so the viewer gets every picture of
                                // this section converted with toBigPictureUri, plus the tapped
                                // row's layout position as its start index.
                                ArrayList<PictureInfo> pictures = new ArrayList<>();
                                for (FileInfo file : fs) {
                                    PictureInfo info = new PictureInfo();
                                    info.uri = ScenicUtils.toBigPictureUri(file.url);
                                    info.note = "";
                                    pictures.add(info);
                                }
                                Intent intent = new Intent(mContext, PictureActivity.class);
                                intent.putParcelableArrayListExtra("pictures", pictures);
                                intent.putExtra("position", holder.getLayoutPosition());
                                mContext.startActivity(intent);
                            });
                        }
                    };
                    grid9View.setAdapter(pictureApater);
                }
            }
        };
        RecyclerView listView = frag.findViewById(R.id.content_list);
        listView.setLayoutManager(new LinearLayoutManager(mContext));
        listView.setAdapter(contentAapter);
    }

    /**
     * Truncates content longer than length and appends "..." plus end, colouring the appended end;
     * text of length or fewer characters is shown unchanged. Content must not be null.
     */
    void setText(TextView view, String content, int length, String end) {
        if (content.length() > length) {
            content = content.substring(0, length) + "..." + end;
            SpannableString span = new SpannableString(content);
            // The span starts after the kept prefix and the three dots: with length 100 and end
            // "查看更多", a 150-character text becomes 107 characters, and characters 103 to 107 are
            // coloured #006699.
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#006699")), length + 3, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(span);
        } else {
            view.setText(content);
        }
    }
}
