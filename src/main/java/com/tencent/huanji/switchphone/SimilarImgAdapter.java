/*
 * Shows groups of images in a grid with sticky headers: setImageGroups flattens all groups into
 * one image list and keeps each group's size. Positions are mapped back to a group by walking
 * those sizes in order. The same walk gives each cell's horizontal gravity in a three-step pattern
 * that restarts at every group, and a zero-padded label made of group and position numbers.
 * Selection lives on each AlbumImage and is replaced as a whole by updateSelection.
 */
package com.tencent.huanji.switchphone;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jpg.banma.R;
import com.tencent.huanji.media.album.AlbumImage;
import com.tencent.huanji.component.stickygridheaders.StickyHeaderProvider;
import com.tencent.huanji.component.txscrollview.TXImageView;

import java.io.File;
import java.util.ArrayList;

public class SimilarImgAdapter extends BaseAdapter implements StickyHeaderProvider {

  Context context;

  private LayoutInflater inflater;

  private ArrayList<ImageGroup> groups;
  /**
   * Flat list of all images in group order; a grid position indexes it directly.
   */
  private ArrayList<AlbumImage> images;

  public SimilarImgAdapter(Context context) {
    groups = new ArrayList<ImageGroup>();
    images = new ArrayList<AlbumImage>();
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return images.size();
  }

  @Override
  public Object getItem(int position) {
    return getImage(position);
  }

  /**
   * Returns null past the end instead of throwing.
   */
  public AlbumImage getImage(int position) {
    return position < images.size() ? images.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  /**
   * New views get a SimilarImgHolder stored as the tag; recycled ones are read back from it.
   */
  @Override
  public View getView(final int position, View convertView, ViewGroup arg2) {

    View view = convertView;
    SimilarImgHolder holder;
    if (view == null) {
      view = LayoutInflater.from(context).inflate(R.layout.similar_item_layout, null);
      holder = new SimilarImgHolder(this);
      holder.image = (TXImageView) view.findViewById(R.id.gridview_item_imageview);
      holder.mask = view.findViewById(R.id.mask);
      holder.checkbox = (ImageView) view.findViewById(R.id.gridview_item_checkbox);
      holder.view = view;
      view.setTag(holder);
    }

    final SimilarImgHolder holder1 = (SimilarImgHolder) view.getTag();
    bindImageView(holder1, position);

    return view;
  }

  private void bindImageView(final SimilarImgHolder holder, final int position) {
    final AlbumImage albumImage = getImage(position);
    // Images without a name are not bound, so a recycled view keeps what it last showed.
    if (albumImage == null || albumImage.name == null) {
      return;
    }
    int f = getColumnGravity(position);
    if (f == -1) {
      ((RelativeLayout) holder.view).setGravity(Gravity.RIGHT);
    } else if (f == 1) {
      ((RelativeLayout) holder.view).setGravity(Gravity.LEFT);
    } else {
      ((RelativeLayout) holder.view).setGravity(Gravity.CENTER_HORIZONTAL);
    }
    // Prefers the thumbnail when its file exists and falls back to the full file path; both use
    // the same placeholder.
    if (albumImage.thumbPath != null && new File(albumImage.thumbPath).exists()) {

      holder.image.updateImageView(albumImage.thumbPath, R.drawable.pic_default_pic,
          TXImageView.TXImageViewType.LOCAL_LARGER_IMAGE_THUMBNAIL);
    } else {

      holder.image.updateImageView(albumImage.filePath, R.drawable.pic_default_pic,
          TXImageView.TXImageViewType.LOCAL_LARGER_IMAGE_THUMBNAIL);
    }

    holder.checkbox.setSelected(albumImage.selected);
    if (albumImage.selected) {
      holder.mask.setVisibility(View.VISIBLE);
    } else {
      holder.mask.setVisibility(View.GONE);
    }

    holder.view.setOnClickListener(new SimilarImgClickListener(this, holder, albumImage, position));
  }

  /**
   * Rebuilds both lists from scratch; each ImageGroup gets its index in the argument list.
   */
  public void setImageGroups(ArrayList<ArrayList<AlbumImage>> groups) {
    this.groups.clear();
    this.images.clear();
    for (int i = 0; i < groups.size(); i++) {
      ArrayList<AlbumImage> group = groups.get(i);
      ImageGroup gp = new ImageGroup(this, i);
      gp.count = group.size();
      this.groups.add(gp);
      this.images.addAll(group);
    }
  }

  /**
   * Linear equality search, so updateSelection costs images times paths comparisons; a null list
   * or path gives false.
   */
  private boolean containsPath(ArrayList<String> paths, String path) {
    if (paths == null || path == null) {
      return false;
    }

    for (String p : paths) {
      if (p.equals(path)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Each image ends up selected exactly when its filePath is in paths; null paths deselect all.
   */
  public void updateSelection(ArrayList<String> paths) {
    if (images != null) {
      for (AlbumImage image : images) {
        if (containsPath(paths, image.filePath)) {
          image.selected = true;
        } else {
          image.selected = false;
        }
      }
      notifyDataSetChanged();
    }
  }

  /**
   * Returns the live list, so changes made by the caller show in the grid.
   */
  public ArrayList<AlbumImage> getImages() {
    return images;
  }


  @Override
  public int getSectionItemCount(int groupIndex) {
    // Indices past the last group give 0, which covers the extra section counted by
    // getSectionCount.
    return groupIndex < groups.size() ? groups.get(groupIndex).count : 0;
  }

  @Override
  public int getSectionCount() {
    // One more than the group count; the last section holds no images, and getHeaderView gives it
    // the closing paddings.
    return groups.size() + 1;
  }

  /**
   * Finds the group whose running total first reaches position + 1 and builds GG_PPP: a 1-based
   * group number padded to two digits up to group 9, then a 1-based index in the group padded to
   * three. With group sizes 4 and 3, position 5 passes base 4, stops at base 7 in group 1, and p =
   * 5 - (7 - 3) + 1 = 2, giving 02_002. Returns null when position is past every image.
   */
  final String getGroupLabel(int position) {
    String label = null;
    int i = 0;
    int base = 0;
    for (i = 0; i < getSectionCount(); i++) {
      base += getSectionItemCount(i);
      if (position + 1 > base) {
        continue;
      } else {

        StringBuilder sbLabel = new StringBuilder();
        if (i < 9) {
          sbLabel.append("0");
        }
        sbLabel.append(i + 1).append("_");

        int p;
        if (i == 0) {
          p = position + 1;
        } else {
          p = position - (base - getSectionItemCount(i)) + 1;
        }

        if (p < 10) {
          sbLabel.append("00");
        } else if (p < 100) {
          sbLabel.append("0");
        }

        sbLabel.append(p);
        label = sbLabel.toString();

        break;
      }
    }

    return label;
  }

  @Override
  public View getHeaderView(int position, View convertView, ViewGroup parent) {

    HeaderHolder holder;
    if (convertView == null) {
      convertView =
            LayoutInflater.from(context).inflate(R.layout.similar_image_header_view, parent, false);
      holder = new HeaderHolder(this);
      holder.topPadding = convertView.findViewById(R.id.top_padding);
      holder.midPadding = convertView.findViewById(R.id.mid_padding);
      holder.lastPadding = convertView.findViewById(R.id.last_padding);
      holder.bottomPadding = convertView.findViewById(R.id.bottom_padding);
      convertView.setTag(holder);
    } else {
      holder = (HeaderHolder) convertView.getTag();
    }
    // position is a section index here: section 0 gets one padding set, the last, empty section
    // gets the closing paddings, and all others the middle set.
    if (position == 0) {
      holder.topPadding.setVisibility(View.GONE);
      holder.midPadding.setVisibility(View.VISIBLE);
      holder.lastPadding.setVisibility(View.VISIBLE);
      holder.bottomPadding.setVisibility(View.GONE);
    } else {
      if (position == getSectionCount() - 1) {
        holder.topPadding.setVisibility(View.VISIBLE);
        holder.midPadding.setVisibility(View.GONE);
        holder.lastPadding.setVisibility(View.GONE);
        holder.bottomPadding.setVisibility(View.VISIBLE);
      } else {
        holder.topPadding.setVisibility(View.VISIBLE);
        holder.midPadding.setVisibility(View.VISIBLE);
        holder.lastPadding.setVisibility(View.VISIBLE);
        holder.bottomPadding.setVisibility(View.GONE);
      }
    }

    return convertView;
  }

  /**
   * @return -1: right; 0:center; 1: left;
   */
  private int getColumnGravity(int position) {
    // m is the first position of the group being tested. The first image of every group gets -1;
    // later ones use their 1-based index in the group, k = position + 1 - m, where k % 3 == 1
    // gives -1, k % 3 == 0 gives 1, else 0. With m = 4, positions 4, 5, 6, 7 give -1, 0, 1, -1.
    int c = 0;
    int m = 0;
    for (int i = 0; i < getSectionCount(); i++) {
      if (position >= m) {
        int r = position - m;
        if (r == 0) {
          c = -1;
          break;
        }
        if (position >= getSectionItemCount(i) + m) {
          m += getSectionItemCount(i);
          continue;
        } else {
          if ((position + 1 - m) % 3 == 0) {
            c = 1;
          } else if ((position + 1 - m) % 3 == 1) {
            c = -1;
          }
          break;
        }
      }
    }

    return c;
  }
}
