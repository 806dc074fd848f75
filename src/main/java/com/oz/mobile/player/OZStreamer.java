/*
 * Streams an HLS playlist into an in-memory circular byte buffer and feeds that buffer to a media
 * player output stream on a second thread. run() parses the profile list at the channel URL, picks
 * one profile and calls stream(). stream() downloads each segment over HTTP, optionally through a
 * cache host and following 307 redirects by hand. When a segment carries key info it is decrypted
 * with padded AES-CBC, and the bytes are written into the buffer. For live playlists a fetch
 * thread refreshes the shared playlist and stream() keeps looping, resuming after the last segment
 * it sent, while other playlists get one pass; setMediaplayerOutputStream() must precede
 * startFeedingMediaplayer(), and shutdown() stops everything through the shared kill flag and
 * interrupts.
 */
package com.oz.mobile.player;

import android.net.Uri;

import com.oz.hlsparser.OZHLSParser;
import com.oz.hlsparser.OZHLSPlaylist;
import com.oz.hlsparser.OZHLSProfile;
import com.oz.hlsparser.OZHLSProfiles;
import com.oz.hlsparser.OZHLSSegment;
import com.oz.mobile.event.OZDuplicateSessionEvent;
import com.oz.mobile.event.OZSystemInfoEvent;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import com.Ostermiller.util.CircularByteBuffer;

/**
 * Runs as its own thread, and run() does all downloading. A separate feeder thread started by
 * startFeedingMediaplayer() drains circularBuffer. The threads share kill, circularBuffer and the
 * buffer value that EventBus updates.
 */
public class OZStreamer extends Thread {
	private static final String TAG = "OZStreamer";

	private final OZOnStreamEventListener onStreamEventListener;

	private String channelUrl;
	/**
	 * Content-Length of the segment being read, from getContentLength(), which gives -1 when the
	 * server sends none. It is used only as the divisor in progress figures.
	 */
	private long currentContentLength;
	public boolean isFeeding = false;
	private OZHLSProfile playlistProfile;

	private static final int BUFFER_SIZE = 64 * 1024;
	private static final int ENCRYPTED_BUFFER_SIZE = 64 * 1024;
	/**
	 * 3 * 1000 * 1024 = 3,072,000 bytes of capacity between the downloader and the feeder thread.
	 */
	private static final int CIRCULAR_BUFFER_SIZE = 3 * 1000 * 1024;
	/**
	 * Size of each read the feeder thread makes from the circular buffer before writing to the
	 * player.
	 */
	private static final int PLAYER_FEEDER_BUFFER = 19 * 1024;
	/**
	 * Milliseconds slept after each small keep-alive read while the reported buffer sits just
	 * above STREAM_BUFFER_SIZE.
	 */
	private static final int KEEP_ALIVE_SLEEP = 150;
	private static final long COLLECTION_STREAM_BUFFER_SIZE = 60000;
	private static final long LIVE_STREAM_BUFFER_SIZE = 27000;

	/**
	 * Set on every pass of stream(): LIVE_STREAM_BUFFER_SIZE for live playlists,
	 * COLLECTION_STREAM_BUFFER_SIZE otherwise. Both read loops compare it with buffer to throttle
	 * reads.
	 */
	private long STREAM_BUFFER_SIZE;
	CircularByteBuffer circularBuffer;
	private Thread feederthread;
	private int segmentCount;
	private OZHLSPlaylist ozHLSPlaylist;
	private OZPlayListFetchThread playlistFetchThread;
	/**
	 * Latest value of a "BUFFER" OZSystemInfoEvent, written by onEvent on the posting thread and
	 * read by the download loops.
	 */
	private long buffer;
	private Thread imageFetchThread;
	/**
	 * Segments completed so far; each one adds 10000 to the "Buffered" figure posted during reads.
	 */
	private int segmentCountStreamed;

	private boolean decrypt;
	private PaddedBufferedBlockCipher decryptCipher;
	private KeyParameter key;

	/**
	 * URI of the last key fetched; an empty value makes the next encrypted segment fetch its key.
	 */
	private String oldKey = "";
	/**
	 * Key bytes as dot-separated signed decimals, used only in the decrypt failure message.
	 */
	private String lastkey;
	/**
	 * Bytes written for the current segment; both copy paths reset it at the start of each
	 * segment.
	 */
	private long totalWritten = 0;
	/**
	 * Makes the listener's onCurrentPlaylist and onStreamReady fire once per run(), on the first
	 * bytes written by either copy path.
	 */
	private boolean mediaplayerStarted = false;
	/**
	 * Last totalWritten / 200000 value reported by decrypt(), so progress is posted about once per
	 * 200000 bytes.
	 */
	private long lastReportedSegmentProgress;
	/**
	 * Playlist handed to the fetch thread on live streams; stream() reads segments only from its
	 * copy in ozHLSPlaylist.
	 */
	private OZHLSPlaylist freshPlayList;
	private final Object playlistLock = new Object();
	private String cacheNode = null;
	/**
	 * Segment index to start from on the first pass, or -1 for none. stream() resets it to -1 once
	 * used, so later passes resume by URI.
	 */
	private int seekToSegment;
	/**
	 * Captures scheme, host and a non-empty path; only the host is swapped when cacheNode is set.
	 */
	private static final Pattern URL_PATTERN = Pattern.compile("(^\\w+)://([^/]+)(/.+)");
	private long mediaplayerPosition;
	/**
	 * Shared stop flag read by the download loops, the feeder thread and isRunning(). It is set by
	 * shutdown(), by copy or decrypt failures, and by the feeder on a read error.
	 */
	boolean kill = false;
	private boolean liveStream = false;
	OutputStream mediaplayerOutputStream;

	/**
	 * Allocates the circular buffer and registers with EventBus here, so "BUFFER" events reach
	 * onEvent before run() starts; run() unregisters when streaming ends.
	 */
	public OZStreamer(String channelUrl, OZOnStreamEventListener onStreamEventListener, int seekToSegment,
			String cacheNode) throws MalformedURLException {
		decrypt = false;
		circularBuffer = new CircularByteBuffer(CIRCULAR_BUFFER_SIZE);

		if (channelUrl.isEmpty()) {
			new Exception(
					"Empty url has been sent to streamer for playback that is illegal value");
		}

		this.channelUrl = channelUrl;
		this.cacheNode = cacheNode;
		this.onStreamEventListener = onStreamEventListener;
		this.seekToSegment = seekToSegment;
		EventBus.getDefault().register(this);
	}

	/**
	 * True until kill is set; it says nothing about whether the thread itself is still alive.
	 */
	public boolean isRunning() {
		return !kill;
	}

	@Override
	public void run() {
		EventBus.getDefault().post(new OZSystemInfoEvent("PROGRESS", "OZStreamer run()"));
		totalWritten = 0;
		mediaplayerStarted = false;

		// The inner try only reports a profile parse failure and lets stream() run anyway. If
		// parsing threw, playlistProfile stays null, and the NullPointerException from
		// getHLSPlaylist() inside stream() is absorbed by the outer catch.
		try {
			try {
				EventBus.getDefault().post(new OZSystemInfoEvent("PROGRESS",
						"OZHLSParser.parseProfiles " + channelUrl));
				OZHLSProfiles hlsProfiles = OZHLSParser
						.parseProfiles(channelUrl);

				EventBus.getDefault().post(new OZSystemInfoEvent("PROGRESS",
						"OZHLSParser.parseProfiles DONE"));
				// Search for best streams from the playlist
				playlistProfile = hlsProfiles.getClosest(1000);
				EventBus.getDefault().post(
						new OZSystemInfoEvent("Playlist", playlistProfile.geturl()));
			} catch (Exception e) {
				EventBus.getDefault().post(new OZSystemInfoEvent("PROGRESS",
						"OZHLSParser.parseProfile Exception " + e.toString()));
			}

			stream();

		} catch (Exception e) {

		} finally {
			// Unregistering stops buffer updates for this instance once streaming has returned or
			// failed.
			EventBus.getDefault().unregister(this);
		}
	}

	private void stream() {
		EventBus.getDefault().post(new OZSystemInfoEvent("PROGRESS", "stream()"));
		// Scratch buffer for the unencrypted copy; decrypt() uses its own buffers.
		byte[] b = new byte[BUFFER_SIZE];
		if (circularBuffer == null) {
			return;
		}
		OutputStream outputStream = circularBuffer.getOutputStream();
		URL url = null;
		boolean isFirstSegment = true;
		InputStream inputStream = null;
		HttpURLConnection urlConnection;

		ozHLSPlaylist = new OZHLSPlaylist();
		segmentCountStreamed = 0;

		try {

			// A playlist read failure ends streaming before any helper thread starts. Later passes
			// refresh the working copy from freshPlayList instead of refetching here.
			freshPlayList = getHLSPlaylist();
			liveStream = freshPlayList.isLive();

		} catch (IOException e1) {
			return;
		}

		// Only live playlists need refreshing, so only they start the fetch thread. It is stopped
		// after the loop below.
		if (liveStream) {
			playlistFetchThread = new OZPlayListFetchThread(freshPlayList);
			playlistFetchThread.start();
		}

		String url2seek = null;
		// Each pass copies the latest playlist, picks a start index and streams to the end of that
		// copy. Non-live playlists leave after one pass, while live ones come back for newly
		// listed segments.
		while (!kill) {
			// The fetch thread refreshes freshPlayList holding its lock, so copy it into the working
			// playlist before reading segment data.
			synchronized (freshPlayList) {
				ozHLSPlaylist.copy(freshPlayList);
			}

			displaySegmentBufferInformation(ozHLSPlaylist);

			if (ozHLSPlaylist != null) {
				segmentCount = ozHLSPlaylist.getSegmentCount();
			}

			if (liveStream) {
				STREAM_BUFFER_SIZE = LIVE_STREAM_BUFFER_SIZE;
			} else {
				STREAM_BUFFER_SIZE = COLLECTION_STREAM_BUFFER_SIZE;
			}

			// if we were asked to seek to segment, do it now
			int i = 0;
			// The start index is chosen in priority order: an explicit seek (first pass only),
			// then resuming after url2seek, then, for a live first pass, near the end. Otherwise
			// it is 0.
			if (seekToSegment != -1) {
				i = seekToSegment;
				seekToSegment = -1;
			} else if (url2seek != null) {// url2seek has been set in previous
											// loop - seek after current playlist
											// segment
				if (url2seek.equals(ozHLSPlaylist.getSegment(
						ozHLSPlaylist.getSegmentCount() - 1).getSegmentURI())) { // wait
																					// for
																					// new
																					// segments
																					// to
																					// arrive
																					// to
																					// list
																					// if
																					// last
																					// was
																					// last
																					// segment
																					// in
																					// previous
																					// streamming
																					// loop
					try {
						// The last segment sent is still the newest listed, so nothing new exists
						// yet. After the 3 s pause, continue re-copies freshPlayList and checks
						// again.
						EventBus.getDefault().post(
								new OZSystemInfoEvent("Last segment buffered", "sleeping 3000 - "
										+ new Date().toString()));
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				} else {
					// Scans for url2seek and starts one past it. Example: with segments a, b, c, d
					// and url2seek b, skip is 1 after a and 2 at b, so i = 2 and streaming resumes
					// at c. If url2seek is no longer listed, i stays 0 and the whole copy is
					// streamed.
					int skip = 0;
					for (int a = 0; a < ozHLSPlaylist.getSegmentCount(); a++) {
						if (ozHLSPlaylist.getSegment(a).getSegmentURI()
								.equals(url2seek)) {
							// find index of last segment named in url2seek -
							// seek to that + 1
							skip++;
							i = skip;
							break;
						}
						skip++;
					}
				}
			} else if (liveStream) { // live
										// stream
										// -
										// start
										// 3
										// segments
										// behind
										// the
										// last
				// dont start from beginning, start from end of segment
				i = ozHLSPlaylist.getSegmentCount() - 3;
			}

			// endIndex is fixed from this pass's copy, so segments listed meanwhile wait for the
			// next pass.
			for (int endIndex = ozHLSPlaylist.getSegmentCount(); i < endIndex;) {
				if (kill) {
					break;
				}
				OZHLSSegment ozHLSSegment = ozHLSPlaylist.getSegment(i);
				// The key is only fetched again when its URI changes (see oldKey); the IV is set
				// for each segment.
				if (ozHLSSegment.hasEncyptInfo()) {
					setUpDecryptionScheme(Uri.parse(ozHLSSegment.getKeyuri()),
							ozHLSSegment.getIV());
				}

				// Recorded before the download, so the next pass resumes after this segment even
				// if its download failed.
				url2seek = ozHLSSegment.getSegmentURI();
				String urlstring = ozHLSSegment.getSegmentURI();

				if (cacheNode != null) {
					Matcher matcher = URL_PATTERN.matcher(urlstring);
					if (matcher.find()) {
						String protocol = matcher.group(1);
						String path = matcher.group(3);
						urlstring = "" + protocol + "://" + cacheNode + path;
					}
				}
				try {
					url = new URL(urlstring);
					EventBus.getDefault().post(
							new OZSystemInfoEvent("Current Segment", url.toString()));
				} catch (MalformedURLException e) {
				}

				// The listener gets the first segment's URI once per stream() call, before that
				// segment downloads.
				if (isFirstSegment) {
					onStreamEventListener.newBackground(ozHLSSegment
							.getSegmentURI());
					isFirstSegment = false;
				}

				try {
					// Redirects are followed by hand so a 307 can be logged and reconnected.
					// Splitting a Location on "/" gives [scheme:, "", host, ...], so tmp[2] is the
					// host shown in the progress message.
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setInstanceFollowRedirects(false);
					urlConnection.setUseCaches(false);
					urlConnection.connect();
					if (urlConnection.getResponseCode() == 307) {
						String newLoc = urlConnection.getHeaderField("Location");
						url = new URL(newLoc);
						EventBus.getDefault().post(
								new OZSystemInfoEvent("Redirect", url.toString()));
						urlConnection.disconnect();
						String tmp[] = url.toString().split("/");

						EventBus.getDefault().post(
								new OZSystemInfoEvent("PROGRESS", "Stream Segment 0("
										+ tmp[2] + "..." + tmp[tmp.length - 1]
										+ ")" + new Date()));
						urlConnection = (HttpURLConnection) url.openConnection();
						// The redirected connection is never explicitly connected;
						// getContentLength() and getInputStream() connect it implicitly.
						currentContentLength = urlConnection.getContentLength();
						inputStream = urlConnection.getInputStream();
						inputStream = new BufferedInputStream(inputStream);
					} else {
						String tmp[] = url.toString().split("/");
						EventBus.getDefault().post(
								new OZSystemInfoEvent("PROGRESS", "Stream Segment 1("
										+ tmp[tmp.length - 1] + ")"
										+ new Date()));

						currentContentLength = urlConnection.getContentLength();
						inputStream = urlConnection.getInputStream();
						inputStream = new BufferedInputStream(inputStream);
					}
				} catch (Exception e) {

					EventBus.getDefault().post(
							new OZSystemInfoEvent("PROGRESS",
									"Segment read failed try again "
											+ e.toString()));
					// One retry after a 1 s pause, built the same way as the first attempt. If it
					// also fails, shutdown() sets kill and stops the other threads.
					try {

						Thread.sleep(1000);
						url = new URL(urlstring);
						urlConnection = (HttpURLConnection) url.openConnection();
						urlConnection.setInstanceFollowRedirects(false);
						urlConnection.connect();
						if (urlConnection.getResponseCode() == 307) {
							String newLoc = urlConnection
									.getHeaderField("Location");
							url = new URL(newLoc);
							EventBus.getDefault().post(
									new OZSystemInfoEvent("Redirect", url.toString()));
							urlConnection.disconnect();
							String tmp[] = url.toString().split("/");
							EventBus.getDefault().post(
									new OZSystemInfoEvent("PROGRESS",
											"Stream Segment 2(" + tmp[2] + "..."
													+ tmp[tmp.length - 1] + ")"
													+ new Date()));
							urlConnection = (HttpURLConnection) url
									.openConnection();
							currentContentLength = urlConnection
									.getContentLength();
							inputStream = urlConnection.getInputStream();
							inputStream = new BufferedInputStream(inputStream);
						} else {
							String tmp[] = url.toString().split("/");
							EventBus.getDefault().post(
									new OZSystemInfoEvent("PROGRESS",
											"Stream Segment 3("
													+ tmp[tmp.length - 1] + ")"
													+ new Date()));
							currentContentLength = urlConnection
									.getContentLength();
							inputStream = urlConnection.getInputStream();
							inputStream = new BufferedInputStream(inputStream);
						}
					} catch (Exception e2) {
						EventBus.getDefault().post(
								new OZSystemInfoEvent("FAILED",
										"After second try to get segment"));
						shutdown();
					}
				}

				// decrypt becomes true once a key has loaded and is never cleared, so later
				// segments without key info also go through decrypt().
				if (decrypt) {
					try {
						decrypt(inputStream, outputStream);
					} catch (Exception e) {
						new Exception("DECRYPT FAILED for "
								+ ozHLSSegment.getSegmentURI() + " with IV "
								+ ozHLSSegment.getIV() + " and key " + lastkey
								+ " " + e.toString());
					} finally {
						try {
							inputStream.close();
						} catch (Exception ce) {

						}
					}

				} else {// this block used with no encryption
					try {
						int bytesread = 0;
						totalWritten = 0;
						while (true) {
							// Throttles reads near the target. Example with the live target 27000:
							// a buffer report of 28000 is inside the 27000–30000 band, so each
							// read takes at most 128 bytes followed by a 150 ms sleep. At 27000 or
							// below, or 30000 or above, full 64 KB reads resume.
							if (buffer > STREAM_BUFFER_SIZE
									&& buffer < STREAM_BUFFER_SIZE + 3000) {
								// close to the target buffer: read a small
								// chunk and pause to keep the connection alive
								bytesread = inputStream.read(b, 0, 128);
								EventBus.getDefault().post(
										new OZSystemInfoEvent("Keep alive sleep",
												KEEP_ALIVE_SLEEP + " "
														+ new Date()
														.toString()));
								Thread.sleep(KEEP_ALIVE_SLEEP);
							} else {
								bytesread = inputStream.read(b);
							}
							if (bytesread == -1) {
								break;
							}
							totalWritten += bytesread;
							// write to the circular buffer the received bytes
							// from server
							outputStream.write(b, 0, bytesread);
							outputStream.flush();
							EventBus.getDefault().post(
									new OZSystemInfoEvent("Segment progress", totalWritten
											* 100.0 / currentContentLength
											+ " %"));
							// Estimates milliseconds buffered as the fraction of this segment read
							// times 10000, plus 10000 per completed segment. Example: 250000 of
							// 1000000 bytes after 3 segments gives 2500 + 30000 = 32500.
							long buf = (long) ((totalWritten / (currentContentLength * 1.0)) * 10000);
							// Its key "Buffered" is not "BUFFER", so this class's own onEvent
							// ignores it.
							EventBus.getDefault().post(
									new OZSystemInfoEvent("Buffered", buf
											+ (segmentCountStreamed * 10000) + " ms."));
							// if we did not start mediaplayer start it now
							if (!mediaplayerStarted) {
								mediaplayerStarted = true;
								onStreamEventListener.onCurrentPlaylist(ozHLSPlaylist);
								onStreamEventListener.onStreamReady();
							}

							if (kill)
								break;
						}
					} catch (Exception e) {
						// Any read or write failure, including an interrupt during the keep-alive
						// sleep, stops the whole stream rather than moving to the next segment.
						kill = true;
					} finally {
						try {
							outputStream.flush();
							inputStream.close();
						} catch (Exception ce) {

						}
					}
				}

				i++;
				segmentCountStreamed++;
				EventBus.getDefault().post(
						new OZSystemInfoEvent("Last Segment", url.toString()));

			} // end of playlist
			
			if(!liveStream) break;
			
		}
		// Only a live run has a fetch thread. Streaming has ended here, so the thread is told to
		// stop through its kill flag and woken with interrupt().
		if (playlistFetchThread != null) {
			imageFetchThread = null;
			playlistFetchThread.kill = true;
			playlistFetchThread.interrupt();
		}
	}

	/**
	 * Posts the file names of the first segment and the last three listed. Playlists of four or
	 * fewer segments post nothing, and any failure is ignored.
	 */
	private void displaySegmentBufferInformation(OZHLSPlaylist ozHLSPlaylist2) {
		if (ozHLSPlaylist2.getSegmentCount() > 4) {
			try {
				String tmp[] = ozHLSPlaylist2.getSegment(0).getSegmentURI()
						.split("/");
				String tmp3[] = ozHLSPlaylist2.getSegment(
						ozHLSPlaylist2.getSegmentCount() - 3).getSegmentURI()
						.split("/");
				String tmp2[] = ozHLSPlaylist2.getSegment(
						ozHLSPlaylist2.getSegmentCount() - 2).getSegmentURI()
						.split("/");
				String tmp4[] = ozHLSPlaylist2.getSegment(
						ozHLSPlaylist2.getSegmentCount() - 1).getSegmentURI()
						.split("/");
				EventBus.getDefault().post(
						new OZSystemInfoEvent("Playlist segments", "FIRST - ["
								+ tmp[tmp.length - 1] + "]... ..."
								+ "[" + tmp3[tmp3.length - 1] + "] - " + "["
								+ tmp2[tmp2.length - 1] + "] - " + "["
								+ tmp4[tmp4.length - 1] + "] - LAST"));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Called before every encrypted segment. It downloads the key body only when the key URI
	 * changes, then re-initializes the cipher with this segment's IV, so each segment decrypts
	 * from a fresh CBC state.
	 */
	private void setUpDecryptionScheme(Uri uri, String IV) {

		EventBus.getDefault().post(new OZSystemInfoEvent("PROGRESS", "setUpDecryptionScheme"));
		byte[] IVB = null;
		InputStream inputStream = null;
		HttpURLConnection urlConnection;

		// Create the IV key, its passed as a Hex encoded string.
		IVB = hexStringToByteArray(IV);

		try {

			// Get the key from the key URI.
			String keyUrl = uri.toString();
			// Key is fetched only when its URI differs from the previous one; oldKey is updated
			// before the download, so a 404 is not retried for the same URI; other failures are.
			if (!keyUrl.equals(oldKey)) {
				oldKey = keyUrl;
				URL url = new URL(uri.toString());
				urlConnection = (HttpURLConnection) url.openConnection();
				inputStream = urlConnection.getInputStream();
				inputStream = new BufferedInputStream(inputStream);
				// Collects the whole key body. AESEngine accepts 16, 24 or 32 bytes, so the body
				// length selects AES-128, -192 or -256.
				ByteArrayOutputStream keyStream = new ByteArrayOutputStream();
				byte[] chunk = new byte[256];
				int n;
				while ((n = inputStream.read(chunk)) != -1) {
					keyStream.write(chunk, 0, n);
				}
				inputStream.close();
				byte[] keyBytes = keyStream.toByteArray();
				int l = keyBytes.length;

				// A new cipher is built only for a new key. Its padding is why decrypt() must call
				// doFinal() at the end of each segment.
				decryptCipher = new PaddedBufferedBlockCipher(
						new CBCBlockCipher(new AESEngine()));

				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < l; i++) {
					sb.append("." + keyBytes[i]);
				}
				lastkey = sb.toString();

				key = new KeyParameter(keyBytes);
				decrypt = true;
			}
			// Each segment's own IV; the first argument false sets the cipher up for decryption.
			decryptCipher.init(false, new ParametersWithIV(key, IVB));

		} catch (FileNotFoundException outerEx) {
			// 404 error
			// -- likely a "duplicate session" error
			if (outerEx.getMessage().contains(".key?token")) {
				// A 404 whose message contains ".key?token" is reported as a duplicate session,
				// and other 404s post nothing. In both cases oldKey keeps the URI.
				EventBus.getDefault().post(
						new OZSystemInfoEvent("PROGRESS",
								"setUpDecryptionScheme FAILED due to key"));
				EventBus.getDefault().post(
						new OZDuplicateSessionEvent(outerEx.getMessage()));
			}
		} catch (Exception e) {
			oldKey = "";
		}
		EventBus.getDefault().post(new OZSystemInfoEvent("PROGRESS", "setUpDecryptionScheme DONE"));

	}

	/**
	 * Turns each pair of hex digits into one byte, high digit first: "0aff" gives {0x0a, (byte)
	 * 0xff = -1}. An odd length throws StringIndexOutOfBoundsException on the last pair, and a
	 * non-hex character contributes Character.digit's -1.
	 */
	public byte[] hexStringToByteArray(String hexString) {
		int len = hexString.length();
		byte[] b = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			b[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
					+ Character.digit(hexString.charAt(i + 1), 16));
		}
		return b;
	}

	/**
	 * Streams one segment through the cipher into outout, using the same keep-alive throttle as
	 * the plain path but with 256-byte reads. processBytes can hold back a partial block, so
	 * ctBytes may be below bytesread. Exceptions don't reach the caller: any failure sets kill and
	 * interrupts this thread.
	 */
	public void decrypt(InputStream incin, OutputStream outout)
			throws ShortBufferException, IllegalBlockSizeException,
			BadPaddingException, DataLengthException,
			IllegalStateException, InvalidCipherTextException {

		byte[] inBlock = new byte[ENCRYPTED_BUFFER_SIZE];
		byte[] outBlock = new byte[ENCRYPTED_BUFFER_SIZE];
		int bytesread, ctBytes;

		try {
			totalWritten = 0;
			while (true) {
				if (buffer > STREAM_BUFFER_SIZE
						&& buffer < STREAM_BUFFER_SIZE + 3000) {
					// close to the target buffer: read a small chunk and
					// pause to keep the connection alive
					bytesread = incin.read(inBlock, 0, 256);
					try {
						EventBus.getDefault().post(
								new OZSystemInfoEvent("Keep alive sleep", KEEP_ALIVE_SLEEP
										+ " " + new Date().toString()));
						Thread.sleep(KEEP_ALIVE_SLEEP);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					bytesread = incin.read(inBlock);
				}

				if (bytesread == -1) {
					break;
				}

				ctBytes = decryptCipher.processBytes(inBlock, 0, bytesread,
						outBlock, 0);
				outout.write(outBlock, 0, ctBytes);
				totalWritten += ctBytes;
				// if we did not start mediaplayer start it now
				if (!mediaplayerStarted) {
					mediaplayerStarted = true;
					onStreamEventListener.onCurrentPlaylist(ozHLSPlaylist);
					onStreamEventListener.onStreamReady();
				}

				// Posts when totalWritten crosses a 200000-byte step: 150000 gives 0 and 250000
				// gives 1. Because the value isn't reset per segment, a segment's first chunk
				// reports only if the previous segment ended past 200000 bytes.
				if (totalWritten / (200000) != lastReportedSegmentProgress) {
					lastReportedSegmentProgress = totalWritten / (200000);
					EventBus.getDefault().post(
							new OZSystemInfoEvent("Segment progress", totalWritten
									* 100.0 / currentContentLength + " %"));
					long buf = (long) ((totalWritten / (currentContentLength * 1.0)) * 10000);
					EventBus.getDefault().post(
							new OZSystemInfoEvent("Buffered", buf + (segmentCountStreamed * 10000)
									+ " ms."));
				}

				if (kill)
					break;
			}

			// Finish off
			if (!kill) {
				ctBytes = decryptCipher.doFinal(outBlock, 0);
				outout.write(outBlock, 0, ctBytes);
				totalWritten += ctBytes;

				EventBus.getDefault().post(
						new OZSystemInfoEvent("Segment progress", totalWritten
								* 100.0 / currentContentLength + " %"));
				
				outout.flush();
			}

		} catch (Exception e) {
			if (!(e instanceof InterruptedException)) {
				e.toString().indexOf("OutputStream has been closed");
			}
			interrupt();
			kill = true;
		}
	}

	/**
	 * Must be set before startFeedingMediaplayer(); the feeder writes each chunk to whatever
	 * stream this holds at that moment.
	 */
	public void setMediaplayerOutputStream(OutputStream mediaplayerOutputStream) {

		this.mediaplayerOutputStream = mediaplayerOutputStream;
	}

	/**
	 * Starts a thread that copies the circular buffer to the player stream until end of stream, a
	 * read error or kill. If circularBuffer is already null, the thread exits at once. Each call
	 * starts another thread and replaces feederthread.
	 */
	public void startFeedingMediaplayer() {
		EventBus.getDefault().post(
				new OZSystemInfoEvent("FEED", "startFeedingMediaplayer " + new Date()));

		isFeeding = true;
		feederthread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] b = new byte[PLAYER_FEEDER_BUFFER];
				int n;
				if (circularBuffer != null) {
					InputStream in = new BufferedInputStream(
							circularBuffer.getInputStream());
					try {
						while (true) {
							try {
								n = in.read(b);
							} catch (Exception e) {
								kill = true;
								break;
							}
							if (n >= 0) {
								mediaplayerOutputStream.write(b, 0, n);
							} else {
								EventBus.getDefault().post(
										new OZSystemInfoEvent("END OF STREAM", new Date()
												.toString()));
								break;
							}

							if (kill)
								break;
						}

					} catch (IOException ex) {
						// A write failure to the player shuts the whole streamer down, whereas a
						// read failure above only sets kill.
						shutdown();
					} finally {
						try {
							in.close();
						} catch (Exception ignore) {

						}
					}
				}
			}
		});
		feederthread.start();
	}

	/**
	 * Each step has its own try, so one failure doesn't skip the rest; for example, feederthread
	 * is still null if feeding never started. Interrupting this thread last wakes stream() from
	 * its sleeps so it can see kill.
	 */
	public void shutdown() {
		kill = true;
		try{
			feederthread.interrupt();
		}catch(Exception ignore){
			
		}
		try{
			stopPlaylistFetchThread();
		}catch(Exception ignore){
			
		}
		try{
			stopImageFetchThread();
		}catch(Exception ignore){
			
		}
		try{
			cleanCircularBufferResources();
		}catch(Exception ignore){
			
		}
		try{
			interrupt();
		}catch(Exception ignore){
			
		}

	}

	private void stopImageFetchThread() {
		if (imageFetchThread != null) {
			imageFetchThread.interrupt();
			imageFetchThread = null;
		}
	}

	private void stopPlaylistFetchThread() {
		if (playlistFetchThread != null) {
			playlistFetchThread.kill = true;
			playlistFetchThread.interrupt();
			playlistFetchThread = null;
		}
	}

	/**
	 * Clears and closes both ends, then drops the reference. Afterwards a new stream() returns at
	 * once and a new feeder thread exits without reading; any error here is ignored.
	 */
	private void cleanCircularBufferResources() {
		try {
			if (circularBuffer != null) {
				circularBuffer.clear();
				if (circularBuffer.getOutputStream() != null) {
					circularBuffer.getOutputStream().close();
				}
				if (circularBuffer.getInputStream() != null) {
					circularBuffer.getInputStream().close();
				}
				circularBuffer = null;
			}
		} catch (Exception ignore) {

		}
	}

	@Override
	public void destroy() {
		// Releases the circular buffer before delegating to Thread.destroy().
		cleanCircularBufferResources();
		super.destroy();
	}

	/**
	 * Receives player position events through the EventBus registration made in the constructor.
	 */
	public void onEvent(OZMediaPlayerEvent event) {
		mediaplayerPosition = event.position;
	}

	/**
	 * Every OZSystemInfoEvent arrives here, including those this class posts, but only key
	 * "BUFFER" is used. Its value must parse as a long, or Long.parseLong throws
	 * NumberFormatException on the posting thread.
	 */
	public void onEvent(OZSystemInfoEvent event) {
		if (event.getKey().equals("BUFFER")) {
			buffer = Long.parseLong(event.getValue());
		}
	}

	/**
	 * Requires playlistProfile from run(). It times one parse of the profile's media playlist and
	 * posts a warning when the parse takes over 3000 ms; the elapsed time is posted either way.
	 */
	public OZHLSPlaylist getHLSPlaylist() throws IOException {
		EventBus.getDefault().post(
				new OZSystemInfoEvent("PROGRESS", "getHLSPlaylist() " + playlistProfile.geturl()));
		long t = System.currentTimeMillis();
		OZHLSPlaylist l = OZHLSParser
				.parsePlaylist(playlistProfile.geturl());
		t = System.currentTimeMillis() - t;
		if (t > 3000) {
			new Exception("Playlist response time exceeded limit. " + t
					+ " ms.");
			EventBus.getDefault().post(
					new OZSystemInfoEvent("Playlist response time exceeded limit. ", t
							+ " ms. " + new Date().toString()));
		}
		EventBus.getDefault().post(
				new OZSystemInfoEvent("Get playlist (first)", t + " ms. - "
						+ new Date().toString()));
		return l;
	}


}
