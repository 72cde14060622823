// Stand-in for the banner views of the ad networks' SDKs (adLantis, Wooboo, InMobi, Greystripe, nend, mediba, i-mobile, Google).
package standin;

import android.content.Context;
import android.view.View;

public class StandInAdView extends View {

	public interface Listener {
		void onReceiveAd();

		void onFailedToReceiveAd();

		void onClick();
	}

	public StandInAdView(Context context) {
		super(context);
	}

	// Reports an ad for a non-empty id and a failure otherwise; a click on the view reports onClick
	public void loadAd(String id, final Listener listener) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onClick();
			}
		});
		if(id != null && !id.isEmpty())
			listener.onReceiveAd();
		else
			listener.onFailedToReceiveAd();
	}
}
