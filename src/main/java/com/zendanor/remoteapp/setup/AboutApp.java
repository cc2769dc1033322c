/*
 * Fills the About screen of the setup flow. It writes a brand-prefixed app name and a version
 * string into text views, and wires a store-link button and an agreement button. Every step looks
 * its views up by id in this view's layout. The store link opens a product page chosen from the
 * configured store name and the default locale. isMarketLink ignores repeat taps until the launch
 * fails or the view is paused.
 */
package com.zendanor.remoteapp.setup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendanor.remoteapp.DMUtil;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.SoundEffect;

import java.util.Locale;

public class AboutApp extends Setup.SetupViewBase implements View.OnClickListener {

    private static final int TITLEBAR_TITLE = R.string.wd_about;
    /**
     * Set on the first tap of the store link. Later taps do nothing until a failed launch or
     * onPaused clears it.
     */
    private boolean isMarketLink;
    
    public AboutApp(Context context) {
        super(context);
    }
    
    public AboutApp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void initialize(Object obj) {
    	setAppName();
    	setAppVer();
    	setAppLinkButton();
    	setAgreementButton();
    	// Cleared after the listeners are attached, so a re-initialized view accepts the next tap.
    	isMarketLink = false;
    }
    
    @Override
    public void onTitlebarLeft() {
    	showPreviousView();
    }
    
    @Override
    public int getReturnBottonVisibility() {
    	return VISIBLE;
    }
    
    @Override
    public int getCloseBottonVisibility() {
    	return INVISIBLE;
    }
    
    @Override
    public int getRightBottonVisibility() {
    	return INVISIBLE;
    }
    
    @Override
    public int getTitle() {
         return TITLEBAR_TITLE;
    }

    @Override
    public CharSequence getTitleVariable() {
        return null;
    }

    @Override
	public void onClick(View v) {
	}
    
    @Override
    public void onTitlebarRight() {
    }
    
    private void setAppName() {
    	TextView appName = (TextView) findViewById(R.id.about_appname);
        StringBuffer appNameBuff = new StringBuffer();
        String packageName = getContext().getPackageName();
        // The package name picks the brand word: one specific package gets the first prefix and
        // any other package gets the second. A space and app_name follow it.
        if (packageName.equalsIgnoreCase("com.zendanor.marantzremoteapp")) {
            appNameBuff.append("Marantz");
        } else {
            appNameBuff.append("Denon");
        }
        appNameBuff.append(" ").append(getContext().getString(R.string.app_name));
        appName.setText(appNameBuff.toString());
    }
    
    private void setAppVer() {
		TextView appVer = (TextView) findViewById(R.id.about_appver);
		StringBuffer appVerBuff = new StringBuffer();
		appVerBuff.append(getContext().getString(R.string.app_ver));

		// Shown when the package lookup throws NameNotFoundException.
		String verStr = "1.0.0";

		int index = 0;
		try {
			String packageName = getContext().getPackageName();
			PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_META_DATA);
			index = packageInfo.versionCode;
			verStr = packageInfo.versionName;
			// Only the text before the first space in versionName is shown.
			verStr = verStr.split(" ")[0];
		} catch (PackageManager.NameNotFoundException e) {
		}

		appVerBuff.append(" ").append(verStr);

		appVer.setText(appVerBuff.toString());
	}
	
	private void setAppLinkButton() {
		String storeName = DMUtil.getAppStoreName();
		Button appLinkButton = (Button) findViewById(R.id.btn_thisapp_link);
		// Store names with this prefix swap in the alternate button label; other stores keep the
		// layout's label.
		if (storeName.startsWith("Amazon")) {
			appLinkButton.setText(R.string.about_this_app_link_Amazon);
		}
		appLinkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores taps while a launch is already pending.
				if (true == isMarketLink) {
					return;
				}
				
				LogUtil.d("ThisApp Link onClick");
				isMarketLink = true;

				SoundEffect.start(1);
				
				String packageName = getContext().getPackageName();
				Uri uri = null;
				if (null != packageName) {
					// PlayStore用とAmazon用
					String storeName = DMUtil.getAppStoreName();
					// For this store, the default locale string picks the page. Five exact locale
					// strings each map to a regional storefront, and anything else uses the
					// general one. For example, fr_FR goes regional, while fr_CA or a
					// language-only fr falls to the general page.
					if (storeName.startsWith("Amazon")) {
						String st = Locale.getDefault().toString();
						LogUtil.d("st =" +st);
						if (st.equals("ja_JP")) {
							uri = Uri.parse("http://www.amazon.co.jp/gp/mas/dl/android?p=" + packageName);
						}
						else if (st.equals("fr_FR")) {
							uri = Uri.parse("http://www.amazon.fr/gp/mas/dl/android?p=" + packageName);
						}
						else if (st.equals("de_DE")) {
							uri = Uri.parse("http://www.amazon.de/gp/mas/dl/android?p=" + packageName);
						}
						else if (st.equals("es_ES")) {
							uri = Uri.parse("http://www.amazon.es/gp/mas/dl/android?p=" + packageName);
						}
						else if (st.equals("it_IT")) {
							uri = Uri.parse("http://www.amazon.it/gp/mas/dl/android?p=" + packageName);
						}
						else {
							uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName);						
						}
					} else {
						// Other stores get a market: details URI built from the package name.
						uri = Uri.parse("market://details?id=" + packageName);
					}
				}
				
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No activity handles the URI, so the guard is cleared and the next tap can
					// try again.
					isMarketLink = false;
				}
			}
		});

	}
	
	private Button mAgreement = null;
	private void setAgreementButton(){
		mAgreement = (Button) findViewById(R.id.btn_agreement);
        mAgreement.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
            	LogUtil.d("Agreement onClick");
				SoundEffect.start(1);
				// Moves on to the legal view.
				showNextView(Setup.SetupViews.VIEW_S16_LEGAL);
            }
        });
	}
	
	
	@Override
	public void onPaused() {
		LogUtil.IN();
		// Leaving the view clears the guard, so the link works again after returning.
		isMarketLink = false;
		super.onPaused();
	}
}
