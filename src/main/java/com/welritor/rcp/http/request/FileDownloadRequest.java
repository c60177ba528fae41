/*
 * Downloads a URL into a file by first writing to a sibling ".tmp" file and renaming it when done,
 * resuming a partial download when the server honours byte ranges. prepare sends a Range header
 * starting at the temporary file's current length. handleResponse streams the body into that file
 * at the matching offset and posts progress through the Delivery. parseNetworkResponse then
 * renames the temporary file to the target path.
 */
package com.welritor.rcp.http.request;

import android.text.TextUtils;

import com.welritor.rcp.http.DefaultRetryPolicy;
import com.welritor.rcp.http.Delivery;
import com.welritor.rcp.http.HttpUtils;
import com.welritor.rcp.http.NetroidError;
import com.welritor.rcp.http.NetroidLog;
import com.welritor.rcp.http.NetworkResponse;
import com.welritor.rcp.http.Request;
import com.welritor.rcp.http.Response;
import com.welritor.rcp.http.ServerError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class FileDownloadRequest extends Request<Void> {
	private File mStoreFile;
	/**
	 * Holds the partial download; its length is the resume offset.
	 */
	private File mTemporaryFile;

	public FileDownloadRequest(String storeFilePath, String downloadUrl) {
		super(downloadUrl, null);
		mStoreFile = new File(storeFilePath);
		mTemporaryFile = new File(storeFilePath + ".tmp");

		setRetryPolicy(new DefaultRetryPolicy(2500, 200, 1.0f));
	}

	@Override
	public void prepare() {
		// Example: a 1000-byte temporary file sends "Range: bytes=1000-", and an empty or missing
		// one sends "bytes=0-".
		addHeader("Range", "bytes=" + mTemporaryFile.length() + "-");
	}

	@Override
	protected Response<Void> parseNetworkResponse(NetworkResponse response) {
		if (!isCanceled()) {
			// A missing or empty temporary file means nothing was downloaded, so an error is
			// reported rather than an empty target file being produced.
			if (mTemporaryFile.canRead() && mTemporaryFile.length() > 0) {
				if (mTemporaryFile.renameTo(mStoreFile)) {
					return Response.success(null, response);
				} else {
					return Response.error(new NetroidError("Can't rename the download temporary file!"));
				}
			} else {
				return Response.error(new NetroidError("Download temporary file was invalid!"));
			}
		} else {
			return Response.error(new NetroidError("Request was Canceled!"));
		}
	}

	@Override
	public byte[] handleResponse(HttpResponse response, Delivery delivery) throws IOException, ServerError {
		HttpEntity entity = response.getEntity();
		long contentLength = entity.getContentLength();
		// A missing length is only logged; totalLength may then stay non-positive, which skips the
		// already-complete check below.
		if (contentLength <= 0) {
			NetroidLog.d("Response doesn't present Content-Length!");
		}

		long downloadedLength, totalLength;
		downloadedLength = mTemporaryFile.length();
		totalLength = contentLength;

		boolean isSupportRange = HttpUtils.isSupportRange(response);
		if (isSupportRange) {
            // With range support the body is only the remainder, so the full size is the part on
            // disk plus the content length: 1000 bytes on disk plus 500 in the reply gives 1500,
            // and the expected Content-Range then contains "bytes 1000-1499".
            totalLength += downloadedLength;
            String range = HttpUtils.getHeader(response, "Content-Range");
            if (!TextUtils.isEmpty(range)) {
                String assume = "bytes " + downloadedLength + "-" + (totalLength - 1);
                if (TextUtils.indexOf(range, assume) == -1) {
                    throw new IllegalStateException("The Content-Range Header is invalid Assume["
                            + assume + "] vs Real[" + range
                            + "], please remove the temporary file [" + mTemporaryFile + "].");
                }
            }
		}

		// The stored file is already complete.
		if (totalLength > 0 && mStoreFile.length() == totalLength) {
			// The complete file is moved to the temporary name so that parseNetworkResponse's
			// rename to the target path still succeeds.
			mStoreFile.renameTo(mTemporaryFile);
			delivery.postDownloadProgress(this, totalLength, totalLength);
			return null;
		}

		RandomAccessFile file = new RandomAccessFile(mTemporaryFile, "rw");
		// Without range support the server sends the whole file, so the temporary file is
		// truncated and written from offset 0.
		if (!isSupportRange) {
			// Server is not support for Content-Range header, must be to 0.
			downloadedLength = 0;
			file.setLength(downloadedLength);
		} else {
			// Seek to the position of downloaded for ready breakpoint resume.
			file.seek(downloadedLength);
		}

		try {
			// Get the content of the network stream.
			InputStream in = entity.getContent();
			if (HttpUtils.isGzipContent(response) && (!(in instanceof GZIPInputStream))) {
				// Decode the Gzip stream for filtering GZIP encoding output.
				in = new GZIPInputStream(in);
			}

			byte[] buffer = new byte[6 * 1024];
			int offset = -1;
			// Progress is posted after every chunk of up to 6 KiB, and cancellation is checked
			// only after a chunk is written, so one more chunk may land on disk.
			while ((offset = in.read(buffer)) != -1) {
				file.write(buffer, 0, offset);
				downloadedLength += offset;

				delivery.postDownloadProgress(this, totalLength, downloadedLength);
				if (isCanceled()) {
					// parseNetworkResponse later sees the canceled flag and returns an error
					// without renaming, leaving the partial file for a later resume.
					delivery.postCancel(this);
					break;
				}
			}

		} finally {
			if (entity != null) {
				try {
					entity.consumeContent();
				} catch (Exception e) {
					NetroidLog.v("Error occured when calling consumingContent");
				}
			}
			// Runs even when reading throws, so the file handle is released and the partial
			// contents remain as the next resume point.
			file.close();
		}

		// The body lives in the temporary file, so no bytes are returned for parsing.
		return null;
	}

	@Override
	public Priority getPriority() {
		return Priority.LOW;
	}

	@Override
	public void setCacheExpireTime(TimeUnit unit, int timeout) {
		// Doesn't need cache.
	}

}
