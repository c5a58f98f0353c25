/*
 * Represents the outcome of a captcha check as five subclasses: a success carrying a ticket and
 * random string, a user cancellation, a load failure, an unrecognised return code with its error
 * details, and a parsing failure that keeps the raw input and exception. CaptchaResultBridge tests
 * the constants below to choose among them. Cancelled and LoadFailed hold no data and are used
 * through their shared INSTANCE, so plain identity equality serves them, while the data-carrying
 * outcomes compare and hash field by field.
 */
package captcha;

import kotlin.jvm.internal.Intrinsics;

public abstract class CaptchaResult {
  /**
   * Return code for a passed check; a ret of 0 still becomes LoadFailed when the ticket starts
   * with TICKET_ERROR_PREFIX.
   */
  public static final int RET_OK = 0;
  /**
   * Return code meaning the user closed the check; any ret other than 0 or 2 becomes UnknownError.
   */
  public static final int RET_USER_CANCEL = 2;

  public static final String TICKET_ERROR_PREFIX = "trerror_";

  public static final class Success extends CaptchaResult {
    public final String ticket;
    public final String randStr;

    public Success(String ticket, String randStr) {
      this.ticket = ticket;
      this.randStr = randStr;
    }

    @Override
    public final String toString() {
      return "Success(ticket=" + ticket + ", randstr=" + randStr + ')';
    }

    @Override
    public final boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Success)) {
        return false;
      }
      Success other = (Success) o;
      if (!Intrinsics.areEqual(ticket, other.ticket)) {
        return false;
      }
      if (!Intrinsics.areEqual(randStr, other.randStr)) {
        return false;
      }
      return true;
    }

    @Override
    public final int hashCode() {
      // Combines the two field hashes as ticket*31 + randStr, so a ticket hash of 1 and a randStr
      // hash of 2 give 33.
      int result = ticket.hashCode() * 31;
      return randStr.hashCode() + result;
    }
  }

  public static final class Cancelled extends CaptchaResult {
    /**
     * Cancelled has no fields and keeps Object.equals, so callers compare against this shared
     * instance.
     */
    public static final Cancelled INSTANCE = new Cancelled();
  }

  public static final class LoadFailed extends CaptchaResult {
    public static final LoadFailed INSTANCE = new LoadFailed();
  }

  public static final class UnknownError extends CaptchaResult {
    public final int ret;
    public final int errorCode;
    public final String errorMessage;

    public UnknownError(int ret, int errorCode, String errorMessage) {
      this.ret = ret;
      this.errorCode = errorCode;
      this.errorMessage = errorMessage;
    }

    @Override
    public final String toString() {
      return "UnknownError(ret=" + ret + ", errorCode=" + errorCode + ", errorMessage=" + errorMessage + ')';
    }

    @Override
    public final boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof UnknownError)) {
        return false;
      }
      UnknownError other = (UnknownError) o;
      if (ret != other.ret) {
        return false;
      }
      if (errorCode != other.errorCode) {
        return false;
      }
      if (!Intrinsics.areEqual(errorMessage, other.errorMessage)) {
        return false;
      }
      return true;
    }

    @Override
    public final int hashCode() {
      // Folds the fields left to right as (ret*31 + errorCode)*31 + message hash; ret 1, errorCode
      // 2 and message hash 3 give 33*31 + 3 = 1026.
      int result = (ret * 31 + errorCode) * 31;
      return errorMessage.hashCode() + result;
    }
  }

  public static final class ParsingError extends CaptchaResult {
    public final String result;
    public final Exception ex;

    public ParsingError(String result, Exception ex) {
      this.result = result;
      this.ex = ex;
    }

    @Override
    public final String toString() {
      return "ParsingError(result=" + result + ", ex=" + ex + ')';
    }

    @Override
    public final boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof ParsingError)) {
        return false;
      }
      ParsingError other = (ParsingError) o;
      if (!Intrinsics.areEqual(result, other.result)) {
        return false;
      }
      if (!Intrinsics.areEqual(ex, other.ex)) {
        return false;
      }
      return true;
    }

    @Override
    public final int hashCode() {
      int hash = result.hashCode() * 31;
      return ex.hashCode() + hash;
    }
  }
}
