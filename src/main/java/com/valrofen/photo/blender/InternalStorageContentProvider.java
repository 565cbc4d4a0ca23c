/*
 * Makes one private file, img_temp.jpg in the app's files directory, readable and writable by
 * other apps through a content Uri. onCreate creates the file if it is missing. getType maps a Uri
 * ending in .jpg or .jpeg to image/jpeg. openFile returns a read-write descriptor for that same
 * file, whatever path the Uri carries. The query, insert, update and delete methods do no work and
 * return null or zero, so the file descriptor is the only way in.
 */
package com.valrofen.photo.blender;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class InternalStorageContentProvider extends ContentProvider
{
    /**
     * Base Uri that observers are notified on when onCreate first creates the file; openFile never
     * looks at the path part of an incoming Uri.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://eu.janmuller.android.simplecropimage.example/");

    /**
     * Table of suffixes to MIME types that getType reads; both JPEG suffixes give the same type.
     */
    private static final HashMap<String, String> MIME_TYPES = new HashMap<String, String>();

    static
    {
        MIME_TYPES.put(".jpg", "image/jpeg");
        MIME_TYPES.put(".jpeg", "image/jpeg");
    }

    @Override
    public boolean onCreate()
    {
        try
        {
            File file = new File(getContext().getFilesDir(), "img_temp.jpg");

            // createNewFile runs only when the file is absent, so an image already in place
            // survives a restart. Observers of CONTENT_URI are told once, when the empty file
            // appears.
            if (!file.exists())
            {
                file.createNewFile();
                getContext().getContentResolver().notifyChange(CONTENT_URI, null);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            // Any exception while creating the file makes onCreate report failure by returning
            // false.
            return false;
        }

        return true;
    }

    @Override
    public String getType(Uri uri)
    {
        String path = uri.toString();

        // The match is case-sensitive and runs on the whole Uri string. For example, a Uri ending
        // in .JPG finds no entry, and the method returns null.
        for (String extension : MIME_TYPES.keySet())
        {
            if (path.endsWith(extension))
            {
                return ( MIME_TYPES.get(extension) );
            }
        }

        return ( null );
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        File file = new File(getContext().getFilesDir(), "img_temp.jpg");

        if (!file.exists())
        {
            throw new FileNotFoundException(uri.getPath());
        }

        // The mode argument is ignored and the descriptor is always read-write, so callers can
        // fill the file as well as read it.
        return ( ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE) );
    }

    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection, String[] selectionArgs, String sortOrder)
    {
        return ( null );
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues)
    {
        return ( null );
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return ( 0 );
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return ( 0 );
    }
}
