/*
 * Downloads the media attached to chat messages (full images, thumbnails, voice clips and files),
 * saves each one to a directory derived from the conversation, and records the local path and
 * receive status on the message. Each public download method calls prepareDownload, which answers
 * at once from a cached file when one exists. Otherwise the method stores its callback and builds
 * a DownloadResponseHandler tagged with an action string, and fetchMedia builds the URL from the
 * media ID prefix and issues a GET, either directly or on sExecutor. The handler reports progress,
 * validates the bytes, writes the file and invokes the callback. Failures go back through the same
 * download method with backoff, and all handlers of one instance share its callback and retry
 * counter.
 */
package cn.jpush.im.android.message.download;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.chatroom.ChatMessage;
import cn.jpush.im.android.chatroom.ConversationImpl;
import cn.jpush.im.android.conversation.ConversationManager;
import cn.jpush.im.android.message.BitmapUtils;
import cn.jpush.im.android.message.CallbackUtil;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.ProgressCallbackRegistry;
import cn.jpush.im.android.message.SqlUtils;
import cn.jpush.im.android.message.StringCodec;
import cn.jpush.im.android.tasks.ExecutorFactory;
import cn.jpush.im.android.tasks.Task;

import com.loopj.android.jpush.http.DataAsyncHttpResponseHandler;
import com.qiniu.android.jpush.utils.Crc32;
import com.qiniu.android.jpush.utils.Etag;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.apache.http.Header;

public class MediaDownloader {

  /**
   * Filled by the static block below when the class loads. Methods read entries at fixed
   * positions, so reordering the block changes which message or key each call uses.
   */
  private static final String[] strings;
  /**
   * Created only in the final step of the static initializer, and shared by every instance to run
   * asynchronous requests.
   */
  public static final ExecutorService sExecutor;
  /**
   * Shared by every handler this instance creates and only ever incremented, so the limit of three
   * retries applies per instance rather than per download.
   */
  private int retryCount = 0;
  /**
   * Each download method sets this after prepareDownload passes, and handlers read it at
   * completion, so the most recently started download on this instance owns it.
   */
  private DownloadCompletionCallback callback;

  /**
   * One handler per request. It ties the response to its message and to an action string, which
   * decides checksum skipping, the image or thumbnail directory, and which download method retry
   * re-runs.
   */
  final class DownloadResponseHandler extends DataAsyncHttpResponseHandler {

    /**
     * The handler's own table, indexed independently of the outer class table.
     */
    private static final String[] strings;
    private ChatMessage message;
    /**
     * Highest fraction reported so far, used to drop progress values that do not increase.
     */
    private double lastProgress = 0;
    /**
     * Running byte total across every onProgressData call on this handler.
     */
    private int bytesReceived = 0;
    private String action;
    /**
     * Set by the download method right after construction. When true, the request runs on
     * sExecutor and completion is dispatched instead of called directly.
     */
    boolean async;

    // Decodes the obfuscated string table.
    static {
      // Each pass turns the working string into chars and XORs each char with one of five keys
      // chosen by its position mod 5. It then interns the result into the slot held in
      // decodedStringsIndex. The first pass (index -1) takes the default branch into slot 0, cases
      // 0 to 6 fill slots 1 to 7, and case 7 fills slot 8 and publishes the nine-entry array.
      String[] decodedStrings = new String[9];
      String decodingString = "";
      int index = -1;
      int decodedStringsIndex = 0;
      decode:
      while (true) {
        char[] resultChars = decodingString.toCharArray();
        int size = resultChars.length;
        int charIndex = 0;
        boolean shouldDecode = size <= 1;
        while (true) {
          if (shouldDecode) {
            int position = charIndex;
            while (true) {
              char current = resultChars[charIndex];
              int keyIndex = position % 5;
              resultChars[charIndex] = (char) (current ^ (keyIndex != 0 ? keyIndex != 1 ?
                  keyIndex != 2 ? keyIndex != 3 ? 66 : 33 : 26 : 28 : 97));
              position++;
              if (size != 0) {
                break;
              }
              charIndex = size;
            }
            charIndex = position;
            shouldDecode = false;
            continue;
          }
          if (size <= charIndex) {
            String decodedStr = new String(resultChars).intern();
            switch (index) {
              case 0:
                decodedStrings[decodedStringsIndex] = decodedStr;
                decodingString = "";
                index = 1;
                decodedStringsIndex = 2;
                continue decode;
              case 1:
                decodedStrings[decodedStringsIndex] = decodedStr;
                decodingString = "";
                index = 2;
                decodedStringsIndex = 3;
                continue decode;
              case 2:
                decodedStrings[decodedStringsIndex] = decodedStr;
                decodingString = "";
                index = 3;
                decodedStringsIndex = 4;
                continue decode;
              case 3:
                decodedStrings[decodedStringsIndex] = decodedStr;
                decodingString = "";
                index = 4;
                decodedStringsIndex = 5;
                continue decode;
              case 4:
                decodedStrings[decodedStringsIndex] = decodedStr;
                decodingString = "";
                index = 5;
                decodedStringsIndex = 6;
                continue decode;
              case 5:
                decodedStrings[decodedStringsIndex] = decodedStr;
                decodingString = "";
                index = 6;
                decodedStringsIndex = 7;
                continue decode;
              case 6:
                decodedStrings[decodedStringsIndex] = decodedStr;
                decodedStringsIndex = 8;
                decodingString = "";
                index = 7;
                continue decode;
              case 7:
                decodedStrings[decodedStringsIndex] = decodedStr;
                strings = decodedStrings;
                break decode;
              default:
                decodedStrings[decodedStringsIndex] = decodedStr;
                decodingString = "";
                index = 0;
                decodedStringsIndex = 1;
                continue decode;
            }
          }
          shouldDecode = true;
        }
      }
    }

    public DownloadResponseHandler(ChatMessage message, String action) {
      this.message = message;
      this.action = action;
    }

    /**
     * The backoff doubles: the first retry sleeps 2000 ms, the second 4000 ms and the third 8000
     * ms, on whatever thread delivered the failure. The fourth call instead marks the message
     * receive_fail and reports 871404. If the action matches none of the four entries, the method
     * returns after sleeping without issuing a request.
     */
    private void retry(String action) {
      retryCount++;
      if (retryCount <= 3) {
        try {
          Thread.sleep((long) (1000 * Math.pow(2, retryCount)));
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        // Re-entry reads the outer callback field and this handler's async flag, so the retried
        // request keeps the same threading. It also passes through prepareDownload again, which
        // may now find a cached file.
        if (action.equals(strings[2])) {
          downloadImage(message, callback, async);
          return;
        }
        if (action.equals(strings[1])) {
          downloadThumbnail(message, callback, async);
          return;
        }
        if (action.equals(strings[5])) {
          downloadVoice(message, callback, async);
          return;
        }
        if (action.equals(strings[8])) {
          downloadFile(message, callback, async);
          return;
        }
      } else {
        notifyStatus(message, MessageStatus.receive_fail);
        CallbackUtil.doCompleteCallback(callback, 871404, strings[7]);
      }
    }

    @Override
    public final void onFailure(int reason, Header[] headers, byte[] responseBody,
                                Throwable error) {

      // Network failures and checksum mismatches in onSuccess draw on the same retry budget.
      Logger.error(strings[0], strings[6] + reason);
      retry(action);
    }

    @Override
    public final void onProgressData(byte[] data, int total) {
      // Example: two chunks of 1024 bytes against a total of 4096 give 0.25 and then 0.5. Because
      // this is double division, a zero total yields Infinity or NaN rather than an exception.
      bytesReceived += data.length;
      final double progress = (double) bytesReceived / (double) total;
      // The callback is looked up on every chunk by target ID, app key and message ID, so one
      // registered mid-download still gets later updates. When none is registered, bytes are still
      // counted but nothing is reported.
      final ProgressUpdateCallback updateCallback = ProgressCallbackRegistry.getCallback(
          message.getTargetID(),
          message.getTargetAppKey(),
          message.getId());
      if (updateCallback != null) {
        Executor executor = updateCallback.isRunInUIThread() ?
            Task.UI_THREAD_EXECUTOR :
            Task.BACKGROUND_EXECUTOR;
        // progress and updateCallback are final locals captured by the task, so each task reports
        // the value computed for its own chunk.
        Task.call(
            new Callable<Void>() {
              private static final String[] strings;

              // Decodes the obfuscated string table.
              static {
                // Same scheme with other keys and three slots: the first pass fills slot 0, index
                // 0 fills slot 1, and index 1 fills slot 2 and publishes the array.
                String[] decodedStrings = new String[3];
                String decodingString = "";
                int index = -1;
                int decodedStringsIndex = 0;
                decode:
                while (true) {
                  char[] resultChars = decodingString.toCharArray();
                  int size = resultChars.length;
                  int charIndex = 0;
                  boolean shouldDecode = size <= 1;
                  while (true) {
                    if (shouldDecode) {
                      int position = charIndex;
                      while (true) {
                        char current = resultChars[charIndex];
                        int keyIndex = position % 5;
                        resultChars[charIndex] = (char) (current ^ (keyIndex != 0 ? keyIndex != 1 ?
                            keyIndex != 2 ? keyIndex != 3 ? 127 : 31 : 30 : 48 : 71));
                        position++;
                        if (size != 0) {
                          break;
                        }
                        charIndex = size;
                      }
                      charIndex = position;
                      shouldDecode = false;
                      continue;
                    }
                    if (size <= charIndex) {
                      String decodedStr = new String(resultChars).intern();
                      if (index != 0) {
                        if (index != 1) {
                          decodedStrings[decodedStringsIndex] = decodedStr;
                          decodingString = "";
                          index = 0;
                          decodedStringsIndex = 1;
                          break;
                        }
                        decodedStrings[decodedStringsIndex] = decodedStr;
                        strings = decodedStrings;
                        break decode;
                      }
                      decodedStrings[decodedStringsIndex] = decodedStr;
                      decodingString = "";
                      index = 1;
                      decodedStringsIndex = 2;
                      break;
                    }
                    shouldDecode = true;
                  }
                }
              }

              // The comparison runs on the executor thread, so tasks that run late or out of order
              // never report a lower fraction. A NaN progress fails the comparison and is never
              // reported. Any Throwable from the callback is logged and swallowed, so the task
              // itself never fails.
              private Void notifyProgress() throws Exception {
                try {
                  if (lastProgress < progress) {
                    CallbackUtil.dispatchCompleteCallback(true, updateCallback, 0, strings[1],
                        new Object[]{Double.valueOf(progress)});
                    lastProgress = progress;
                  }
                } catch (Throwable throwable) {
                  Logger.warn(strings[2], strings[0], throwable);
                }
                return null;
              }

              @Override
              public Void call() throws Exception {
                return notifyProgress();
              }
            }, executor);
      }
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] data) {
      // The cast assumes the message carries media content, which prepareDownload checked before
      // the request was made.
      MediaContent content = (MediaContent) message.getContent();

      // Stays null for content types other than image, voice and file, and in that case the
      // callback receives null.
      File result = null;

      // Only the two actions tested here skip validation. Every other download is checked with
      // isChecksumValid, and a mismatch retries without writing anything.
      if (!action.equals(strings[1]) && !action.equals(strings[5])
          && !MediaDownloader.isChecksumValid(content, data)) {
        Logger.debug(strings[0], strings[4]);
        retry(action);
      } else {
        // Perform I/O
        String dir;
        // Each branch saves under a name derived from the media ID, in the same directory that
        // prepareDownload checks. A later request for the same media is therefore answered from
        // the cache.
        switch (message.getContentType()) {
          case image:
            ImageContent imageContent = (ImageContent) content;
            // This action selects the full-size image directory and local path; any other image
            // action is saved as the thumbnail.
            if (action.equals(strings[2])) {
              dir = StringCodec.getImageDir(message.getTargetType(),
                  message.getTargetID(),
                  message.getTargetAppKey());
              result = StringCodec.saveToFile(data, dir, SqlUtils.getFileName(content.getMediaID()));

              imageContent.setLocalPath(result.getAbsolutePath());
            } else {
              dir = StringCodec.getThumbnailDir(message.getTargetType(),
                  message.getTargetID(),
                  message.getTargetAppKey());
              result = StringCodec.saveToFile(data, dir, SqlUtils.getFileName(content.getMediaID()));
              imageContent.setLocalThumbnailPath(result.getAbsolutePath());
            }
            break;
          case voice:
            dir = StringCodec.getVoiceDir(message.getTargetType(),
                message.getTargetID(),
                message.getTargetAppKey());
            result = StringCodec.saveToFile(data, dir, SqlUtils.getFileName(content.getMediaID()));
            content.setLocalPath(result.getAbsolutePath());
            break;
          case file:
            dir = StringCodec.getFileDir(message.getTargetType(),
                message.getTargetID(),
                message.getTargetAppKey());
            result = StringCodec.saveToFile(data, dir, SqlUtils.getFileName(content.getMediaID()));
            content.setLocalPath(result.getAbsolutePath());
            break;
        }
        // Notify
        notifyStatus(message, MessageStatus.receive_success);
        notifyContent(message, content);
        if (async) {
          CallbackUtil.dispatchCompleteCallback(true, callback, 0, strings[3], new Object[]{result});
        } else {
          CallbackUtil.doCompleteCallback(callback, 0, strings[3], result);
        }
      }
    }
  }

  // Decodes the obfuscated string table.
  static {
    // Same scheme with a third key set and 21 slots: the first pass fills slot 0, cases 0 to 18
    // fill slots 1 to 19, and case 19 fills slot 20, publishes the table and creates sExecutor.
    String[] decodedStrings = new String[21];
    String decodingString = "";
    int index = -1;
    int decodedStringsIndex = 0;
    decode:
    while (true) {
      char[] resultChars = decodingString.toCharArray();
      int size = resultChars.length;
      int charIndex = 0;
      boolean shouldDecode = size <= 1;
      while (true) {
        if (shouldDecode) {
          int position = charIndex;
          while (true) {
            char current = resultChars[charIndex];
            int keyIndex = position % 5;
            resultChars[charIndex] = (char) (current ^ (keyIndex != 0 ? keyIndex != 1 ?
                keyIndex != 2 ? keyIndex != 3 ? 124 : 19 : 11 : 93 : 75));
            position++;
            if (size != 0) {
              break;
            }
            charIndex = size;
          }
          charIndex = position;
          shouldDecode = false;
          continue;
        }
        if (size <= charIndex) {
          String decodedStr = new String(resultChars).intern();
          switch (index) {
            case 0:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodingString = "";
              index = 1;
              decodedStringsIndex = 2;
              break;
            case 1:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodingString = "";
              index = 2;
              decodedStringsIndex = 3;
              break;
            case 2:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodingString = "";
              index = 3;
              decodedStringsIndex = 4;
              break;
            case 3:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodingString = "";
              index = 4;
              decodedStringsIndex = 5;
              break;
            case 4:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodingString = "";
              index = 5;
              decodedStringsIndex = 6;
              break;
            case 5:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodingString = "";
              index = 6;
              decodedStringsIndex = 7;
              break;
            case 6:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodingString = "";
              index = 7;
              decodedStringsIndex = 8;
              break;
            case 7:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodingString = "";
              index = 8;
              decodedStringsIndex = 9;
              break;
            case 8:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodingString = "";
              index = 9;
              decodedStringsIndex = 10;
              break;
            case 9:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodingString = "";
              index = 10;
              decodedStringsIndex = 11;
              break;
            case 10:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodingString = "";
              index = 11;
              decodedStringsIndex = 12;
              break;
            case 11:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodingString = "";
              index = 12;
              decodedStringsIndex = 13;
              break;
            case 12:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodedStringsIndex = 14;
              decodingString = "";
              index = 13;
              break;
            case 13:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodedStringsIndex = 15;
              index = 14;
              decodingString = "";
              break;
            case 14:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodedStringsIndex = 16;
              index = 15;
              decodingString = "";
              break;
            case 15:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodedStringsIndex = 17;
              index = 16;
              decodingString = "";
              break;
            case 16:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodedStringsIndex = 18;
              index = 17;
              decodingString = "";
              break;
            case 17:
              decodedStrings[decodedStringsIndex] = decodedStr;
              index = 18;
              decodingString = "";
              decodedStringsIndex = 19;
              break;
            case 18:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodedStringsIndex = 20;
              decodingString = "";
              index = 19;
              break;
            case 19:
              decodedStrings[decodedStringsIndex] = decodedStr;
              strings = decodedStrings;
              sExecutor = ExecutorFactory.newExecutorService();
              break decode;
            default:
              decodedStrings[decodedStringsIndex] = decodedStr;
              decodingString = "";
              index = 0;
              decodedStringsIndex = 1;
              break;
          }
          break;
        }
        shouldDecode = true;
      }
    }
  }

  // Validate integrity
  static boolean isChecksumValid(MediaContent content, byte[] data) {
    // A CRC of 0 is treated as absent, and the Etag of the bytes is compared with the stored hash,
    // ignoring case. A null Etag counts as invalid.
    if (0 == content.getCrc().longValue()) {
      String hash = Etag.data(data);
      return null != hash && hash.equalsIgnoreCase(content.getHash());
    }
    // Otherwise the CRC32 of the downloaded bytes must equal the stored value exactly.
    return content.getCrc().longValue() == Crc32.bytes(data);
  }

  /**
   * Returns true only when a network fetch should go ahead. Type 1 is the full image, 2 the
   * thumbnail, 3 voice and 6 file. Any other type leaves path null and returns true without a
   * cache check.
   */
  private static boolean prepareDownload(ChatMessage message, DownloadCompletionCallback callback,
                                         int type) {
    if (!CallbackUtil.checkPrecondition(strings[18], callback)) {
      return false;
    }
    String path = null;
    if (null != message && message.getContent() instanceof MediaContent) {
      MediaContent content = (MediaContent) message.getContent();
      String mediaID = content.getMediaID();
      String dir;
      switch (type) {
        case 1:
          dir = StringCodec.getImageDir(message.getTargetType(),
              message.getTargetID(),
              message.getTargetAppKey());
          path = dir + File.separator + SqlUtils.getFileName(mediaID);
          break;
        case 6:
          dir = StringCodec.getFileDir(message.getTargetType(),
              message.getTargetID(),
              message.getTargetAppKey());
          path = dir + File.separator + SqlUtils.getFileName(mediaID);
          break;
        case 2:
          dir = StringCodec.getThumbnailDir(message.getTargetType(),
              message.getTargetID(),
              message.getTargetAppKey());
          path = dir + File.separator + SqlUtils.getFileName(mediaID);
          break;
        case 3:
          dir = StringCodec.getVoiceDir(message.getTargetType(),
              message.getTargetID(),
              message.getTargetAppKey());
          path = dir + File.separator + SqlUtils.getFileName(mediaID);
          break;
      }

      if (null != path) {
        File file = new File(path);
        // On a cache hit the path is recorded, the conversation is updated and success is
        // dispatched with the existing file. The method returns false, so the caller neither
        // fetches nor replaces its stored callback.
        if (file.exists()) {
          // Only type 2 writes the thumbnail path, and the cast relies on thumbnails belonging to
          // image content.
          if (2 == type) {
            ((ImageContent) content).setLocalThumbnailPath(path);
          } else {
            content.setLocalPath(path);
          }
          notifyContent(message, content);
          notifyStatus(message, MessageStatus.receive_success);
          CallbackUtil.dispatchCompleteCallback(true, callback, 0, strings[20], new Object[]{file});
          return false;
        } else {
          return true;
        }
      } else {
        return true;
      }
    }

    // Reached when the message is null or its content is not media. The callback gets 871101, and
    // no status is changed.
    Logger.error(strings[4], strings[19]);
    CallbackUtil.doCompleteCallback(callback, 871101, strings[11]);
    return false;
  }

  private static boolean notifyContent(ChatMessage message, MessageContent content) {
    // Looks up or creates the conversation from the target type, ID and app key, and swaps in the
    // updated content. It returns true in every case.
    ConversationImpl conv = ConversationManager.getInstance()
        .getOrCreateConversation(message.getTargetType(),
            message.getTargetID(),
            message.getTargetAppKey());
    if (conv != null) {
      conv.replaceMessageContent(message, content);
    }
    return true;
  }

  private static boolean notifyStatus(ChatMessage message, MessageStatus status) {
    // Only received messages get a status change; messages in other directions are left untouched.
    if (message.getDirect() == MessageDirect.receive) {
      ConversationImpl conv = ConversationManager.getInstance()
          .getOrCreateConversation(message.getTargetType(),
              message.getTargetID(),
              message.getTargetAppKey());
      if (conv != null) {
        conv.replaceMessageStatus(message, status);
      }
    }
    return true;
  }

  /**
   * The media ID prefix picks one of three URL builders. width and height reach only the first
   * scheme's thumbnail parameters; the third scheme gets just the thumbnail flag.
   */
  private void fetchMedia(String mediaID, ContentType contentType, boolean isThumbnail, int width,
                          int height, final DownloadResponseHandler handler) {
    String sep = SqlUtils.getMediaPrefix(mediaID);

    // A missing prefix fails immediately with 871101 and no retry.
    if (!TextUtils.isEmpty(sep)) {
      // Stays empty when the prefix matches none of the three, or when the second scheme sees a
      // content type other than image, voice or file. That leads to the 871101 error below.
      String url = "";
      if (sep.equalsIgnoreCase(strings[9])) {
        if (isThumbnail) {
          // The six-element array puts width at position 3 and height at position 5. For example,
          // a 200x150 thumbnail passes "200" and "150" there.
          url = SqlUtils.buildUrlWithParams(mediaID, new String[]{strings[7], "", "",
              String.valueOf(width), "", String.valueOf(height)});
        } else {
          url = SqlUtils.buildUrlWithParams(mediaID, new String[0]);
        }
      } else if (sep.equalsIgnoreCase(strings[10])) {
        if (contentType.equals(ContentType.image)) {
          if (isThumbnail) {
            url = SqlUtils.buildStorageUrl(mediaID, strings[12], strings[8]);
          } else {
            url = SqlUtils.buildStorageUrl(mediaID, strings[12], null);
          }
        } else if (contentType.equals(ContentType.voice)) {
          url = SqlUtils.buildStorageUrl(mediaID, strings[5], null);
        } else if (contentType.equals(ContentType.file)) {
          url = SqlUtils.buildStorageUrl(mediaID, strings[6], null);
        }
      } else if (sep.equalsIgnoreCase(strings[14])) {
        url = SqlUtils.buildMediaUrl(mediaID, isThumbnail);
      }

      Logger.debug(strings[4], strings[16] + url);

      if (!SqlUtils.isEmpty((CharSequence) url)) {
        // The async path runs the GET on sExecutor; the sync path issues it on the caller's
        // thread. Either way, the handler delivers the result.
        if (handler.async) {
          // Issue the request on the background executor.
          final String downloadUrl = url;
          Task.call(
              new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                  CallbackUtil.getHttpClient().get(downloadUrl, handler);
                  return null;
                }
              },
              sExecutor);
        } else {
          CallbackUtil.getHttpClient().get(url, handler);
        }
        return;
      }

      Logger.error(strings[4], strings[15]);
      // Uses the instance callback field, which each download method sets before calling
      // fetchMedia.
      CallbackUtil.doCompleteCallback(callback, 871101, strings[11]);
    } else {
      Logger.error(strings[4], strings[13]);
      CallbackUtil.doCompleteCallback(callback, 871101, strings[11]);
    }
  }

  // Param async is true, it mean the download request is executed in an internal thread.
  public final void downloadThumbnail(ChatMessage message, DownloadCompletionCallback callback,
                                      boolean async) {
    // The cache check runs before the callback is stored, so a cache hit leaves the callback of an
    // in-flight download on this instance in place.
    if (!prepareDownload(message, callback, 2)) {
      return;
    }
    this.callback = callback;

    ImageContent content = (ImageContent) message.getContent();
    String mediaID = content.getMediaID();

    // The options are filled from the stored image dimensions rather than decoded bitmap data, so
    // the sample size for the 150 target comes from metadata alone.
    BitmapFactory.Options option = new BitmapFactory.Options();
    option.outWidth = content.getWidth();
    option.outHeight = content.getHeight();
    int rate = BitmapUtils.calculateSampleSize(option, 150);
    // Integer division by the sample rate. For example, a rate of 4 turns 800x600 into a 200x150
    // request.
    int width = option.outWidth / rate;
    int height = option.outHeight / rate;
    DownloadResponseHandler handler = new DownloadResponseHandler(message, strings[2]);
    handler.async = async;
    fetchMedia(mediaID, message.getContentType(), true,
        width, height, handler);
  }

  public final void downloadImage(ChatMessage message, DownloadCompletionCallback callback,
                                  boolean async) {
    if (!prepareDownload(message, callback, 1)) {
      return;
    }
    this.callback = callback;

    ImageContent content = (ImageContent) message.getContent();
    String mediaID = content.getMediaID();
    // The action string given here is what onSuccess and retry later compare against.
    DownloadResponseHandler handler = new DownloadResponseHandler(message, strings[17]);
    handler.async = async;
    fetchMedia(mediaID, message.getContentType(), false, 0, 0, handler);
  }

  public final void downloadVoice(ChatMessage message, DownloadCompletionCallback callback,
                                  boolean async) {
    if (!prepareDownload(message, callback, 3)) {
      return;
    }
    this.callback = callback;

    VoiceContent content = (VoiceContent) message.getContent();
    // The suffix is added only for the request, so prefix lookup and the URL see the extended ID.
    // The cache check and the saved file name still use the content's own media ID.
    String mediaID = content.getMediaID() + strings[1];
    DownloadResponseHandler handler = new DownloadResponseHandler(message, strings[0]);
    handler.async = async;
    fetchMedia(mediaID, message.getContentType(), false, 0, 0, handler);
  }

  public final void downloadFile(ChatMessage message, DownloadCompletionCallback callback,
                                 boolean async) {
    // Type 6 points the cache check at the file directory, the same directory onSuccess writes
    // downloaded files to.
    if (!prepareDownload(message, callback, 6)) {
      return;
    }
    this.callback = callback;

    FileContent content = (FileContent) message.getContent();
    String mediaID = content.getMediaID();
    DownloadResponseHandler handler = new DownloadResponseHandler(message, strings[3]);
    handler.async = async;
    fetchMedia(mediaID, message.getContentType(), false, 0, 0, handler);
  }
}
