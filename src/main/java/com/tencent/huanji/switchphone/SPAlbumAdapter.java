/*
 * Backs a list of photo albums from which the user picks images, one row per AlbumFolder.
 * Selection is held in the folders themselves, as each folder's selectedImages list and selected
 * flag. updateSelection, setSelectedPaths and onItemsChanged set the flag to true exactly when
 * that list is non-empty, while selectAll sets it directly. After a change the adapter recounts
 * every folder, reports to AlbumCallback whether all are selected, the summed size and a count
 * text, and refreshes the rows. Row clicks go to listener objects that get the adapter and the
 * row's folder.
 */
package com.tencent.huanji.switchphone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.activity.EmptyViewHost;
import com.tencent.huanji.component.txscrollview.TXImageView;
import com.tencent.huanji.component.txscrollview.TXImageView.TXImageViewType;
import com.tencent.huanji.media.album.AlbumFolder;
import com.tencent.huanji.media.album.AlbumImage;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.utils.TemporaryThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SPAlbumAdapter extends BaseAdapter {

    /**
     * Package-private and not assigned by the methods here; while it is null the list shows no
     * rows and getSelectedPaths returns null.
     */
    ArrayList<AlbumFolder> albums;
    Context context;
    AlbumListener listener;
    EmptyViewHost host;

    AlbumCallback callback;
    /**
     * Marked volatile so a value written on one thread is seen on others; once true,
     * loadSelectedPaths starts no further task until it is set back to false.
     */
    volatile boolean loading = false;
    /**
     * Holds the last list given to setSelectedPaths; it is read only while that call matches
     * images against it.
     */
    private ArrayList<String> selectedPaths = null;

    public SPAlbumAdapter(Context context) {
        super();
        this.context = context;
    }

    public void loadSelectedPaths(ArrayList<String> selectedList) {
        // A call made while loading is true is dropped, not queued, so its list is never applied.
        if (!loading) {
            loading = true;

            LoadSelectionTask task = new LoadSelectionTask(this, selectedList);
            TemporaryThreadManager.get().start(task);
        }
    }

    public void setCallback(AlbumCallback cb) {
        callback = cb;
    }

    public void setHost(EmptyViewHost host) {
        this.host = host;
    }

    /**
     * 选中或取消所有专辑下的所有图片
     */
    public void selectAll(boolean selected) {
        /** 选中所有专辑下的所有图片 */
        if (albums != null) {
            // Sets each folder flag to the requested value even for a folder with no images,
            // unlike the other update methods.
            for (AlbumFolder folder : albums) {
                folder.selected = selected;
                if (selected) {
                    folder.selectAllImages();
                } else {
                    folder.clearSelection();
                }
            }
        }

        /** 刷新已选择的数目与文件数目 */
        int itemsCount = 0;
        long totalSize = 0;
        int fileSize = 0;

        // Sizes here come from the fileSize stored on each AlbumImage, while updateSelection,
        // setSelectedPaths and onItemsChanged read each file's size through FileUtils; itemsCount
        // counts every image, selected or not.
        if (albums != null) {
            for (AlbumFolder folder : albums) {
                itemsCount += folder.images.size();
                if (folder.selectedImages != null && folder.selectedImages.size() > 0) {
                    for (int i = 0; i < folder.selectedImages.size(); i++) {
                        totalSize += folder.selectedImages.get(i).fileSize;
                        fileSize += 1;
                    }
                }
            }
        }

        if (callback != null) {
            // The same three callback arguments are built in the other three update methods, so a
            // change to the counts or text must be made in all four.
            callback.onSelectionChanged(isAllSelected(), totalSize, "\u5171" + itemsCount + "\u5f20\u7167\u7247,\u5df2\u9009"
                    + fileSize + "\u5f20");
        }

        notifyDataSetChanged();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int) */
    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    public void setListener(AlbumListener listener) {
        this.listener = listener;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount() */
    @Override
    public int getCount() {
        return (albums != null) ? albums.size() : 0;
    }

    public AlbumFolder getAlbum(int position) {
        // No bounds check: a position outside 0 to size-1 throws IndexOutOfBoundsException from
        // the list.
        return (albums != null) ? albums.get(position) : null;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int) */
    @Override
    public long getItemId(int position) {
        // Every row returns 0, so rows can be told apart only by position.
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup) */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        AlbumViewHolder holder;
        // Views and their child lookups are created only when nothing is recycled; a recycled view
        // must carry the AlbumViewHolder tag set here, or the cast below fails.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.album_item_layout, null);
            holder = new AlbumViewHolder();
            holder.contentLayout = view.findViewById(R.id.content_layout);
            holder.firstItemBackground = view.findViewById(R.id.first_item_background);
            holder.image = (TXImageView) view.findViewById(R.id.image);
            holder.check = (TextView) view.findViewById(R.id.check);
            holder.checkLayout = view.findViewById(R.id.check_layout);
            holder.textContent = view.findViewById(R.id.text_content);
            holder.label = (TextView) view.findViewById(R.id.gridview_item_label);
            holder.selectCount = (TextView) view.findViewById(R.id.select_count);
            holder.allCount = (TextView) view.findViewById(R.id.all_count);
            holder.lastLine = (View) view.findViewById(R.id.last_line);
            holder.bottomPadding = (View) view.findViewById(R.id.bottom_padding);

            view.setTag(holder);
        }

        holder = (AlbumViewHolder) view.getTag();
        bindItem(holder, position);

        return view;
    }

    /**
     * 判断专辑是否全部被选中
     */
    final boolean isAllSelected() {
        // Gives false for a null album list, at the first folder whose flag is false, and for a
        // selected folder whose selectedImages is null or shorter than images; 10 images with 10
        // selected pass, 10 with 9 fail. An empty album list gives true.
        boolean result = true;
        boolean albumAllSelected = true;
        boolean imageAllSelected = true;

        if (albums != null) {
            for (AlbumFolder folder : albums) {
                albumAllSelected = folder.selected;
                if (albumAllSelected == false) {
                    result = false;
                    break;
                } else {
                    if (folder.selectedImages != null) {
                        imageAllSelected = (folder.images.size() <= folder.selectedImages.size());
                        if (imageAllSelected == false) {
                            result = false;
                            break;
                        }
                    } else {
                        result = false;
                        break;
                    }
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    private void bindItem(AlbumViewHolder holder, int position) {
        AlbumFolder folder = getAlbum(position);

        // Only the first row shows the top background; only the last row hides its divider and
        // shows bottom padding, so a single row gets both.
        if (position == 0) {
            holder.firstItemBackground.setVisibility(View.VISIBLE);
        } else {
            holder.firstItemBackground.setVisibility(View.GONE);
        }

        if (position == getCount() - 1) {
            holder.lastLine.setVisibility(View.GONE);
            holder.bottomPadding.setVisibility(View.VISIBLE);
        } else {
            holder.lastLine.setVisibility(View.VISIBLE);
            holder.bottomPadding.setVisibility(View.GONE);
        }

        if (folder != null) {
            holder.label.setText(folder.name);
            // These two values are overwritten below, so allCount ends up as "/" plus
            // images.size() rather than folder.count.
            holder.allCount.setText(String.valueOf(folder.count));
            holder.selectCount.setText("0");

            List<AlbumImage> thumbnails = folder.images;
            // The cover is the folder's first image; when the list is empty no image is set, so a
            // recycled row keeps the picture it showed before.
            if (thumbnails != null && thumbnails.size() >= 1) {
                String filePath = thumbnails.get(0).thumbPath;
                // The thumbnail is used only if its path is set and the file exists; otherwise the
                // full-size file of the first image is loaded.
                if (filePath != null && new File(filePath).exists()) {
                    holder.image.updateImageView(thumbnails.get(0).thumbPath,
                            R.drawable.pic_default_pic,
                            TXImageViewType.LOCAL_LARGER_IMAGE_THUMBNAIL);
                } else {
                    holder.image.updateImageView(thumbnails.get(0).filePath,
                            R.drawable.pic_default_pic,
                            TXImageViewType.LOCAL_LARGER_IMAGE_THUMBNAIL);
                }

            }

            // With 3 of 12 images selected the row shows "3" and "/12".
            int folderCount = (folder.selectedImages != null ? folder.selectedImages.size() : 0);
            holder.selectCount.setText(String.valueOf(folderCount));
            holder.allCount.setText("/" + String.valueOf(folder.images.size()));

            /** 专辑是否被选中 */
            holder.check.setSelected(folder.selected);
            // Listeners are replaced on every bind so a recycled row never acts on the folder it
            // showed before.
            holder.checkLayout.setOnClickListener(new SPAlbumItemClickListener(this, folder));
            holder.contentLayout.setOnClickListener(new ItemClickListener(this, folder));
        }
    }

    /**
     * 更新指定专辑中已选择的图片
     */
    public void updateSelection(String folderId, ArrayList<String> selectedItems) {
        // Rebuilds the selection of each folder whose folderId equals the argument: each path adds
        // the first image with an equal filePath, paths with no match are skipped, and a path
        // listed twice adds that image twice.
        if (albums != null) {
            for (AlbumFolder folder : albums) {
                if (folder.folderId.equals(folderId)) {
                    if (folder.selectedImages == null) {
                        folder.selectedImages = new ArrayList<AlbumImage>();
                    }
                    // Cleared first so the call replaces the earlier selection; a null
                    // selectedItems therefore empties the folder's selection.
                    folder.selectedImages.clear();
                    List<AlbumImage> images = folder.images;

                    if (selectedItems != null) {
                        for (String path : selectedItems) {
                            for (AlbumImage image : images) {
                                if (image.filePath.equals(path)) {
                                    folder.selectedImages.add(image);
                                    break;
                                }
                            }
                        }
                    }

                    if (folder.selectedImages == null || folder.selectedImages.size() == 0) {
                        folder.selected = false;
                    } else {
                        folder.selected = true;
                    }
                }
            }
        }

        // The recount runs only when a callback is set, but the rows are refreshed below either
        // way.
        if (callback != null) {
            int itemsCount = 0;
            long totalSize = 0;
            int fileSize = 0;

            if (albums != null) {
                for (AlbumFolder folder : albums) {
                    itemsCount += folder.images.size();
                    if (folder.selectedImages != null && folder.selectedImages.size() > 0) {
                        for (int i = 0; i < folder.selectedImages.size(); i++) {
                            totalSize += FileUtils.getFileSize(folder.selectedImages.get(i).filePath);
                            fileSize += 1;
                        }
                    }
                }
            }

            callback.onSelectionChanged(isAllSelected(), totalSize, "\u5171" + itemsCount + "\u5f20\u7167\u7247,\u5df2\u9009"
                    + fileSize + "\u5f20");
        }

        notifyDataSetChanged();
    }

    /**
     * 获取所有已选图片的路径
     */
    public ArrayList<String> getSelectedPaths() {
        // Paths come out in album order, then in each folder's selection order; null albums give
        // null, while albums with nothing selected give an empty list.
        ArrayList<String> result = new ArrayList<String>();
        if (albums != null) {
            for (AlbumFolder folder : albums) {
                if (folder.selectedImages != null) {
                    for (AlbumImage image : folder.selectedImages) {
                        result.add(image.filePath);
                    }
                }
            }
        } else {
            result = null;
        }

        return result;
    }

    public int getTotalCount() {
        int count = 0;
        if (albums != null) {
            for (AlbumFolder folder : albums) {
                // A folder with null images adds 0.
                if (folder.images != null) {
                    count += folder.images.size();
                }
            }
        }
        return count;
    }

    private boolean containsString(ArrayList<String> paths, String finder) {
        // Linear equals scan; a null list or null finder gives false, so a null selectedPaths
        // matches no image.
        if (paths == null || finder == null) {
            return false;
        }
        for (String path : paths) {
            if (path.equals(finder)) {
                return true;
            }
        }

        return false;
    }

    public void setSelectedPaths(ArrayList<String> selectedList) {
        selectedPaths = selectedList;

        // Adds matches to each folder's current selectedImages without clearing it, so calling
        // twice with the same paths lists each image twice and doubles the reported count and
        // size. Every image is checked against every path, so the cost grows with images times
        // paths.
        if (albums != null) {
            for (AlbumFolder folder : albums) {
                List<AlbumImage> images = folder.images;
                if (images != null && images.size() > 0) {
                    for (AlbumImage image : images) {
                        if (containsString(selectedPaths, image.filePath)) {
                            if (folder.selectedImages == null) {
                                folder.selectedImages = new ArrayList<AlbumImage>();
                            }
                            folder.selectedImages.add(image);
                        }
                    }
                }

                if (folder.selectedImages == null || folder.selectedImages.size() == 0) {
                    folder.selected = false;
                } else {
                    folder.selected = true;
                }

            }
        }

        // Here the rows are refreshed before the callback fires, the reverse of the order in
        // updateSelection.
        this.notifyDataSetChanged();

        if (callback != null) {
            int itemsCount = 0;
            long totalSize = 0;
            int fileSize = 0;

            if (albums != null) {
                for (AlbumFolder folder : albums) {
                    itemsCount += folder.images.size();
                    List<AlbumImage> selectedImages = folder.selectedImages;
                    if (selectedImages != null && selectedImages.size() > 0) {
                        for (AlbumImage image : selectedImages) {
                            // Null entries in selectedImages are skipped in the size and count.
                            if (image != null) {
                                totalSize += FileUtils.getFileSize(image.filePath);
                                fileSize += 1;
                            }
                        }
                    }
                }
            }

            callback.onSelectionChanged(isAllSelected(), totalSize, "\u5171" + itemsCount + "\u5f20\u7167\u7247,\u5df2\u9009"
                    + fileSize + "\u5f20");
        }
    }

    /**
     * 专辑中的多张图片选中状态改变
     */
    public void onItemsChanged(ArrayList<AlbumImage> images) {
        // A null list or null albums returns at once, with no refresh and no callback.
        if (images == null || albums == null) {
            return;
        }
        for (AlbumImage i : images) {
            for (AlbumFolder folder : albums) {
                // Each image goes to the first folder whose folderId equals its own; an image with
                // no matching folder is ignored.
                if (i.folderId.equals(folder.folderId)) {

                    // The image's own selected field decides add or remove; the contains check
                    // keeps an image in the list at most once, by AlbumImage equality.
                    if (i.selected == true) {
                        if (folder.selectedImages == null) {
                            folder.selectedImages = new ArrayList<AlbumImage>();
                        }
                        if (folder.selectedImages.contains(i) == false) {
                            folder.selectedImages.add(i);
                        }
                    } else {
                        if (folder.selectedImages != null && folder.selectedImages.contains(i)) {
                            folder.selectedImages.remove(i);
                        }
                    }

                    if (folder.selectedImages == null || folder.selectedImages.size() == 0) {
                        folder.selected = false;
                    } else {
                        folder.selected = true;
                    }

                    break;
                }
            }
        }

        notifyDataSetChanged();

        if (callback != null) {
            // Sums every image as itemsAllCount and the non-null selected ones as
            // selectedItemCount, with sizes read from disk through FileUtils.
            int itemsAllCount = 0;
            long totalSize = 0;
            int selectedItemCount = 0;

            if (albums != null) {
                for (AlbumFolder folder : albums) {
                    itemsAllCount += folder.images.size();
                    List<AlbumImage> selectedImages = folder.selectedImages;
                    if (selectedImages != null && selectedImages.size() > 0) {
                        for (AlbumImage image : selectedImages) {
                            if (image != null) {
                                totalSize += FileUtils.getFileSize(image.filePath);
                                selectedItemCount += 1;
                            }
                        }
                    }
                }
            }

            callback.onSelectionChanged(isAllSelected(), totalSize, "\u5171" + itemsAllCount + "\u5f20\u7167\u7247,\u5df2\u9009"
                    + selectedItemCount + "\u5f20");
        }
    }

}
