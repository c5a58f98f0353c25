/*
 * Turns the JSON string that the captcha page script reports into a CaptchaResult and acts on it
 * in the owning CaptchaActivity. The public method parses and classifies, then hands the result to
 * a private overload. That overload either sets the activity result and finishes, or shows an
 * error and leaves the activity open.
 */
package captcha;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.mivovio.sixin.ui.captcha.CaptchaActivity;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class CaptchaResultBridge {
  private static final String KEY_RET = "ret";
  private static final String KEY_TICKET = "ticket";
  private static final String KEY_RAND_STR = "randstr";
  private static final String KEY_ERROR_CODE = "errorCode";
  private static final String KEY_ERROR_MESSAGE = "errorMessage";

  private static final String EXTRA_TICKET = "EXTRA_TICKET";
  private static final String EXTRA_RAND_STR = "EXTRA_RAND_STR";

  public final CaptchaActivity activity;

  public CaptchaResultBridge(CaptchaActivity activity) {
    this.activity = activity;
  }

  @JavascriptInterface
  public final void reportCaptchaResult(String result) {
    CaptchaResult captchaResult;
    try {
      JSONObject jsonObject = new JSONObject(result);

      int ret = jsonObject.getInt(KEY_RET);
      String ticket = jsonObject.getString(KEY_TICKET);
      if (ticket == null) {
        ticket = "";
      }
      String randStr = jsonObject.getString(KEY_RAND_STR);
      if (randStr == null) {
        randStr = "";
      }

      // Cancellation is tested first, so ret 2 gives Cancelled whatever the ticket holds.
      if (ret == CaptchaResult.RET_USER_CANCEL) {
        captchaResult = CaptchaResult.Cancelled.INSTANCE;
      } else if (ret == CaptchaResult.RET_OK) {
        if (ticket.startsWith(CaptchaResult.TICKET_ERROR_PREFIX)) {
          captchaResult = CaptchaResult.LoadFailed.INSTANCE;
        } else {
          captchaResult = new CaptchaResult.Success(ticket, randStr);
        }
      } else {
        // The error fields are read only here, and with opt getters, so absent keys give 0 and an
        // empty string instead of a ParsingError.
        int errorCode = jsonObject.optInt(KEY_ERROR_CODE);
        String errorMessage = jsonObject.optString(KEY_ERROR_MESSAGE);
        captchaResult = new CaptchaResult.UnknownError(ret, errorCode, errorMessage);
      }
    } catch (Exception ex) {
      captchaResult = new CaptchaResult.ParsingError(result, ex);
    }

    reportCaptchaResult(captchaResult);
  }

  /**
   * Only Success and Cancelled set a result and fall through to finish; Success returns RESULT_OK
   * with the ticket and random string as extras.
   */
  private void reportCaptchaResult(CaptchaResult result) {
    if (result instanceof CaptchaResult.Success) {
      CaptchaResult.Success success = (CaptchaResult.Success) result;
      Intent intent = new Intent();
      intent.putExtra(EXTRA_TICKET, success.ticket);
      intent.putExtra(EXTRA_RAND_STR, success.randStr);
      activity.setResult(Activity.RESULT_OK, intent);
    } else if (Intrinsics.areEqual(result, CaptchaResult.Cancelled.INSTANCE)) {
      activity.setResult(Activity.RESULT_CANCELED);
    } else {
      String reason;
      if (result instanceof CaptchaResult.UnknownError) {
        reason = "其它错误: " + result;
      } else if (Intrinsics.areEqual(result, CaptchaResult.LoadFailed.INSTANCE)) {
        reason = "验证码加载失败";
      } else if (result instanceof CaptchaResult.ParsingError) {
        reason = "解析失败 " + ((CaptchaResult.ParsingError) result).result;
      } else {
        return;
      }

      // Errors are shown without closing the activity.
      activity.showError(reason);
      return;
    }

    activity.finish();
  }
}
