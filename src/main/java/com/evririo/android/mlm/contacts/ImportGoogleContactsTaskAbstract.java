/*
 * Background import of a list of contacts. For each contact with a Google photo URI it copies the
 * photo through the content resolver into a file in the images directory and marks the photo
 * dirty. It then hands the whole list to ContactsDAO to insert or update. Progress runs on a scale
 * of twice the contact count, first half for photo copying and second half for inserts, and is
 * halved before reaching the subclass hook. onImportFinished is called once the background work
 * returns.
 */
package com.evririo.android.mlm.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.evririo.android.library.database.OnInsertObjectCallback;
import com.evririo.android.library.io.IOUtils;
import com.evririo.android.mlm.MLMApplication;
import com.evririo.android.mlm.model.ContactWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Import Google contacts task.
 */
public abstract class ImportGoogleContactsTaskAbstract extends
		AsyncTask<List<ContactWrapper>, Integer, Void> {

	private Context context;

	public ImportGoogleContactsTaskAbstract(Context context) {
		// Keeps the application context so the task holds no reference to the calling screen.
		this.context = context.getApplicationContext();
	}

	@Override
	protected Void doInBackground(List<ContactWrapper>... params) {

		File imagesDirectory = MLMApplication.getImagesDirectory(context);
		InputStream inputStream;
		ContentResolver cr = context.getContentResolver();
		List<ContactWrapper> contactsToImport = params[0];
		final int contactsToImportSize = contactsToImport.size();
		for (ContactWrapper contact : contactsToImport) {
			publishProgress(contactsToImport.indexOf(contact) + 1,
					contactsToImportSize * 2);
			if (contact != null && contact.getGoogleContactPhotoUri() != null) {
				try {
					// The stored photo URI plus "/photo" addresses the image data read through the
					// content resolver.
					Uri uri = Uri.parse(contact.getGoogleContactPhotoUri()
							+ "/photo");
					inputStream = cr.openInputStream(uri);
					try {
						String photoFilename = MLMApplication
								.createNewContactPhotoFile().getPath();
						File photoOutput = new File(imagesDirectory, photoFilename);
						FileOutputStream out = new FileOutputStream(photoOutput);
						try {
							IOUtils.copyStream(inputStream, out);
							contact.setPhoto(photoFilename);
							contact.setDirtyPhoto(true);
							out.flush();
						} finally {
							out.close();
						}
					} finally {
						inputStream.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		// The callback for each inserted contact moves progress into the second half of the scale.
		ContactsDAO.getInstance(context).insertOrUpdateGoogleContacts(
				contactsToImport, context,
				new OnInsertObjectCallback<ContactWrapper>() {
					@Override
					public void onInsert(@NonNull ContactWrapper element) {
						publishProgress(
								contactsToImportSize
										+ contactsToImport.indexOf(element)
										+ 1, contactsToImportSize * 2);
					}
				});

		return null;
	}

	public Context getContext() {
		return context;
	}

	@Override
	protected final void onProgressUpdate(Integer... values) {
		// With 10 contacts, the photo step publishes 1..10 of 20 and the insert step 11..20 of 20;
		// integer halving gives 0..5 then 5..10 of 10.
		int importedContactsCount = values[0] / 2;
		int totalContactsCount = values[1] / 2;
		onProgressUpdate(importedContactsCount, totalContactsCount);
	}

	@Override
	protected final void onPostExecute(Void result) {
		onImportFinished();
	}

	protected abstract void onImportFinished();

	protected abstract void onProgressUpdate(int importedContactsCount,
			int totalContactsCount);

}
