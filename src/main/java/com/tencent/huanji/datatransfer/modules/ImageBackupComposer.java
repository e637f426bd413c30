/*
 * Follows the audio composer's one-path-per-call flow for images: composeOneEntity() turns each
 * selected path into a File if the file exists. queryImagePaths() lists MediaStore images whose
 * data path contains any entry of PathFilterConfig.paths.
 */
package com.tencent.huanji.datatransfer.modules;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import com.tencent.huanji.scan.task.PathFilterConfig;

import java.io.File;
import java.util.ArrayList;

public class ImageBackupComposer extends Composer{
    
    private ArrayList<File> imageFiles = null;
    private int index = 0;
    
    public ImageBackupComposer(Context context) {
        super(context);
    }

    @Override
    public int getDataType() {
        return 32;
    }

    @Override
    public int getCount() {
        return filePaths != null ? filePaths.size() : 0;
    }

    @Override
    public boolean init() {
        imageFiles = new ArrayList<File>();
        index = 0;
        return true;
    }

    @Override
    public boolean isAfterLast() {
        // Compared against filePaths, so a missing file still moves the composer toward its end.
        return index >= getCount();
    }

    @Override
    public boolean composeOneEntity() {
        if(filePaths == null || filePaths.size() <= 0 || isAfterLast()) {
            return true;
        }
        String path = filePaths.get(index);
        File file = new File(path);
        if (file != null && file.exists()) {
            imageFiles.add(file);
        }
        index++;
        return true;
    }
    
    @Override
    public final void notifyStart() {
        super.notifyStart();
    }

    @Override
    public void notifyEnd() {
        super.notifyEnd();
    }
    
    @Override
	public ArrayList<File> getFiles() {
		return imageFiles;
	}
    
    public ArrayList<String> queryImagePaths() {
    	ContentResolver resolver = context.getContentResolver();
    	String cond = null;
    	StringBuilder selection = new StringBuilder();
    	// args is as long as the filter list, so each "?" gets exactly one bound value.
    	String[] args = new String[PathFilterConfig.paths.length];
        if(PathFilterConfig.paths.length > 0) {
        	for(int i=0; i< PathFilterConfig.paths.length; i++) {
        		// With paths ["A", "B"], the loop builds "_data like ?  or _data like ? " with
        		// args ["%A%", "%B%"], which matches rows whose path contains either entry.
        		selection.append(Media.DATA).append(" like ? ");
        		if(i < (PathFilterConfig.paths.length - 1)) {
        			selection.append(" or ");
        		}
        		// The wrapped copies go into args; the shared filter entries stay as they are.
        		args[i] = "%"+PathFilterConfig.paths[i]+"%";
        	}
        	// With an empty filter list, cond stays null and args is an empty array, so the query
        	// returns every external image.
        	cond = selection.toString();
        }    
    	
    	String cols[] = {Media._ID, Media.BUCKET_ID, Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME};
    	Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, cols, cond, args, null);
    	ArrayList<String> paths = null;
        if(cursor == null) {
        	return null;
        }
        // No rows gives null. If rows exist but none is an existing regular file, the result is an
        // empty list; an exception mid-loop keeps the paths collected so far.
        if(cursor.moveToFirst()) {
	        paths = new ArrayList<String>();
	        try {
		        int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		        do {
		        	String imagePath = cursor.getString(dataColumn);
		        	File imageFile = new File(imagePath);
		        	if (imageFile.exists() && imageFile.isFile()) {
		        		paths.add(imagePath);
		        	}
		        } while (cursor.moveToNext());
	        } catch (Exception e){
	        	e.printStackTrace();
	        } finally {
	        	try {
	        		if(cursor!=null) {
	        		    cursor.close();
	        		}
	        	} catch(Exception e) {
	        		e.printStackTrace();
	        	}
	        }
        } else {
        	// This branch closes the cursor itself, since the finally block only covers the branch
        	// above.
        	cursor.close();
        }
        return paths;
    }
}
