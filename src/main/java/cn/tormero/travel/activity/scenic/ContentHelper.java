/*
 * Fills a page's content list. Each ContentInfo row shows its title, its text cut to 100
 * characters, and a picture grid built from the FileInfo entries whose contentId matches. Tapping
 * the text opens ContentActivity with the title, the full text and the row's picture urls joined
 * by commas. Tapping a picture opens PictureActivity over the row's pictures. Binding reads the
 * context and file list that showContents stores, so those fields are set before the adapter is
 * created.
 */
package cn.tormero.travel.activity.scenic;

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

import cn.tormero.travel.R;
import cn.tormero.travel.activity.normal.PictureActivity;
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.entity.PictureInfo;
import cn.tormero.travel.entity.scenic.ContentInfo;
import cn.tormero.travel.entity.scenic.FileInfo;
import cn.tormero.travel.utils.ScenicUtils;
import cn.tormero.travel.views.Grid9View;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

class ContentHelper {

    private Context mContext;
    private List<ContentInfo> mContents;
    /**
     * All files for the page; each bind scans the whole list to pick the ones for its row.
     */
    private List<FileInfo> mFiles;

    void showContents(View page, List<ContentInfo> contents, List<FileInfo> files) {
        mContext = page.getContext();
        mContents = contents;
        mFiles = files;
        RecyclerAdapter<ContentInfo> contentAdapter = new RecyclerAdapter<ContentInfo>(mContext, contents, R.layout.item_scenic_content) {
            @Override
            public void bindView(RecyclerViewHolder holder, ContentInfo contentInfo) {
                holder.setText(R.id.title, contentInfo.title);
                TextView view = holder.getView(R.id.content);
                setText(view, contentInfo.content, 100, "查看更多");
                // Rebuilt on every bind, at a cost linear in the number of files.
                List<FileInfo> fs = new ArrayList<>();
                for (FileInfo fileInfo : mFiles) {
                    if (fileInfo.contentId == contentInfo.contentId) {
                        fs.add(fileInfo);
                    }
                }
                holder.setOnClickListener(R.id.content, v -> {
                    // Joins urls with commas, such as "a.jpg,b.jpg", the form ContentActivity
                    // splits again; with no pictures it sends "", and that activity then hides its
                    // banner.
                    String images = "";
                    for (FileInfo fileInfo : fs) {
                        if (!images.equals("")) {
                            images += ",";
                        }
                        images += fileInfo.url;
                    }
                    Intent intent = new Intent(mContext, ContentActivity.class);
                    intent.putExtra("title", contentInfo.title);
                    intent.putExtra("images", images);
                    intent.putExtra("content", contentInfo.content);
                    mContext.startActivity(intent);
                });
                Grid9View grid9View = holder.getView(R.id.picture);
                // A row with no matching files shows no grid at all.
                if (fs.size() < 1) {
                    grid9View.setVisibility(View.GONE);
                }
                else {
                    grid9View.setVisibility(View.VISIBLE);
                    // One or two pictures get that many columns so they fill the width.
                    if (fs.size() < 3) {
                        grid9View.setColumnNum(fs.size());
                    }
                    RecyclerAdapter<FileInfo> pictureAdapter = new RecyclerAdapter<FileInfo>(mContext, fs, R.layout.item_scenic_content_picture) {
                        @Override
                        public void bindView(RecyclerViewHolder holder, FileInfo fileInfo) {
                            SimpleDraweeView view = holder.getView(R.id.picture);
                            // Fewer pictures get wider tiles (width to height): 2:1 for one, 3:2
                            // for two, square for three or more.
                            if (fs.size() == 1) {
                                view.setAspectRatio(2.0f);
                            }
                            else if (fs.size() == 2) {
                                view.setAspectRatio(1.5f);
                            }
                            else {
                                view.setAspectRatio(1.0f);
                            }

                            holder.setImageURI(R.id.picture, fileInfo.url);
                            holder.setOnClickListener(R.id.picture, v -> {
                                ArrayList<PictureInfo> pictures = new ArrayList<>();

                                for (FileInfo file : fs) {
                                    PictureInfo pictureInfo = new PictureInfo();
                                    // The viewer gets full-size uris via toBigPictureUri, while
                                    // the grid loads each url as given.
                                    pictureInfo.uri = ScenicUtils.toBigPictureUri(file.url);
                                    pictureInfo.note = "";
                                    pictures.add(pictureInfo);
                                }
                                Intent intent = new Intent(mContext, PictureActivity.class);
                                intent.putParcelableArrayListExtra("pictures", pictures);
                                // The tile's layout position within the grid picks the starting
                                // picture, so the second tile opens at 1.
                                intent.putExtra("position", holder.getLayoutPosition());
                                mContext.startActivity(intent);
                            });
                        }
                    };
                    grid9View.setAdapter(pictureAdapter);
                }
            }
        };

        RecyclerView listView = page.findViewById(R.id.content_list);
        listView.setLayoutManager(new LinearLayoutManager(mContext));
        listView.setAdapter(contentAdapter);
    }

    // Cuts long content to the given length and appends "..." plus a coloured "more" hint.
    void setText(TextView view, String content, int length, String more) {
        // With length 100 and more "查看更多", s is 100 + 3 + 4 = 107 characters, and the span runs
        // from 103 to 107, so only the hint is coloured and "..." is not; text of 100 characters
        // or fewer is shown unchanged.
        if (content.length() > length) {
            String s = content.substring(0, length) + "..." + more;
            SpannableString spannable = new SpannableString(s);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#006699")), length + 3, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannable);
        }
        else {
            view.setText(content);
        }
    }
}
