package app.network;

import a2.n_2;

import authentication.PersonSubmitter;

import z1.i_2;
import z1.r_2;

public class StringRequest extends n_2
{
  public StringRequest(String url, PersonSubmitter.PersonSubmitListener listener, PersonSubmitter.PersonSubmitErrorListener errorListener)
  {
    // POST 请求
    super(1, url, listener, errorListener);
  }
  
  public StringRequest(String url, z1.n_2.b_2<String> listener, z1.n_2.a_2 errorListener)
  {
    // GET 请求
    super(0, url, listener, errorListener);
  }

  @Override
  public final z1.n_2<String> n(i_2 response) {
    return super.n(response);
  }
  
    // 以字符串形式分发响应
    @Override  
    public final void b(Object response) {
    	// Anything other than a String here throws ClassCastException.
    	super.o((String) response);
    }

	@Override
	public final r_2 m(r_2 volleyError) {
		// Errors pass through unchanged.
		return volleyError;
	}
}
