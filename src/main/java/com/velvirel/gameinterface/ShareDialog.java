/*
 * Helpers for sharing. getShareIntent builds a chooser around an ACTION_SEND intent, and
 * createFileFromInputStream writes a stream to a file so an asset image can be attached.
 */
package com.velvirel.gameinterface;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareDialog 
{
	public static Intent getShareIntent(String pMessage, File pImageName, String pLink, String pSubject)
	{
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		// Message and link are joined with no separator; for example, "Hi " and "abc" give "Hi
		// abc".
		String s = pMessage + pLink;
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, s);
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, pSubject);
		if(pImageName == null)
		{
			shareIntent.setType("text/plain");
		}
		else
		{
			Log.d("TAGSHARE", "image: " + pImageName.getPath());
			Log.d("TAGSHARE", "message: " + s);
			Log.d("TAGSHARE", "pLink: " + pLink);
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pImageName));
			shareIntent.setType("image/*");
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		// The caller receives the chooser intent, not the inner ACTION_SEND, so the user picks a
		// target every time.
		shareIntent = Intent.createChooser(shareIntent, "Share link!");
		return shareIntent;
	}

	/**
	 * Copies the stream to pDistFile in 1024-byte chunks and closes both streams. Returns null on
	 * IOException.
	 */
	public static File createFileFromInputStream(File pDistFile, InputStream inputStream) 
	{
		OutputStream outputStream = null;
		try
		{
			outputStream = new FileOutputStream(pDistFile);
			byte buffer[] = new byte[1024];
			int length = 0;

			// read returns -1 at end of stream, which ends the loop after the last chunk is
			// written.
			while((length=inputStream.read(buffer)) > 0)
			{
				outputStream.write(buffer, 0, length);
			}

			outputStream.close();
			inputStream.close();
	        return pDistFile;
		}
		catch (IOException e) 
		{
			Log.d("TAGSHARE", "createFileFromInputStream IOException");
			Log.d("TAGSHARE", "message: " + e.getMessage());
			// Errors from closing are ignored so that the method still falls through and returns
			// null.
			try
			{
				inputStream.close();
				if (outputStream != null) outputStream.close();
			}
			catch (IOException closing)
			{
			}
		}

		return null;
	}
}
