package com.tencent.huanji.switchphone;

import android.view.View;

import com.jpg.banma.R;
import com.tencent.huanji.photo.model.AlbumFolder;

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
      v.findViewById(R.id.check).setSelected(!v.findViewById(R.id.check).isSelected());
      this.albumItem.isSelected = v.findViewById(R.id.check).isSelected();
      if (this.albumItem.isSelected) {
         this.albumItem.selectAll();
      } else {
         this.albumItem.clearSelection();
      }

      if (this.adapter.callback != null) {
         int total = 0;
         int selected = 0;
         int selectedSize = 0;
         int i;
         if (this.adapter.albums != null) {
            for(Iterator it = this.adapter.albums.iterator(); it.hasNext();) {
               AlbumFolder albumFolder = (AlbumFolder)it.next();
               total += albumFolder.photos.size();
               if (albumFolder.selectedPhotos != null && albumFolder.selectedPhotos.size() > 0) {
                  for(i = 0; i < albumFolder.selectedPhotos.size(); ++i) {
                     selectedSize = (int)(selectedSize + albumFolder.selectedPhotos.get(i).fileSize);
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
