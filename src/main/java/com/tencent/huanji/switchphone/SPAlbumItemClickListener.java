/*
 * Toggles one album folder's selection when its row is clicked, then recounts photos across all of
 * the adapter's albums and reports the totals to the adapter's callback before redrawing the list.
 */
package com.tencent.huanji.switchphone;

import android.view.View;

import com.jpg.banma.R;
import com.tencent.huanji.media.album.AlbumFolder;

import java.util.Iterator;

class SPAlbumItemClickListener implements View.OnClickListener {
   final SPAlbumAdapter adapter;
   final AlbumFolder albumItem;

   SPAlbumItemClickListener(SPAlbumAdapter albumAdapter, AlbumFolder albumFolder) {
      this.adapter = albumAdapter;
      this.albumItem = albumFolder;
   }

   @Override
   public void onClick(View v) {
      // The check view is flipped first and the folder's flag is read back from it, keeping view
      // and model in step.
      v.findViewById(R.id.check).setSelected(!v.findViewById(R.id.check).isSelected());
      this.albumItem.selected = v.findViewById(R.id.check).isSelected();
      if (this.albumItem.selected) {
         this.albumItem.selectAllImages();
      } else {
         this.albumItem.clearSelection();
      }

      // Counting is skipped when no callback is set, but the list is still redrawn.
      if (this.adapter.callback != null) {
         int total = 0;
         int selected = 0;
         long selectedSize = 0;
         int i;
         if (this.adapter.albums != null) {
            for(Iterator it = this.adapter.albums.iterator(); it.hasNext();) {
               AlbumFolder albumFolder = (AlbumFolder)it.next();
               // Total counts every image in each folder, while selected and selectedSize sum only
               // selectedImages; folders of 3 and 5 images with 2 selected give 8 total and 2
               // selected.
               total += albumFolder.images.size();
               if (albumFolder.selectedImages != null && albumFolder.selectedImages.size() > 0) {
                  for(i = 0; i < albumFolder.selectedImages.size(); ++i) {
                     selectedSize = selectedSize + albumFolder.selectedImages.get(i).fileSize;
                     ++selected;
                  }
               }
            }
         }

         String desc = "共" + total + "张照片,已选" + selected + "张";
         this.adapter.callback.onSelectionChanged(this.adapter.isAllSelected(), selectedSize, desc);
      }

      this.adapter.notifyDataSetChanged();
   }
}
