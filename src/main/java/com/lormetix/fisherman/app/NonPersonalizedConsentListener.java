package com.lormetix.fisherman.app;

import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Records non-personalized-ads consent in the app settings and in the consent library, then closes
 * the dialog.
 */
class NonPersonalizedConsentListener implements View.OnClickListener {
    //владелец класса
    final ConsentDialogFragment dialog;
    //настройки приложения
    final AppSettings prefs;
    //текущая форма
    final androidx.fragment.app.FragmentActivity activity;

    //конструктор
    NonPersonalizedConsentListener(ConsentDialogFragment parent, AppSettings appSettings, androidx.fragment.app.FragmentActivity appActivity) {
        dialog = parent;
        prefs = appSettings;
        activity = appActivity;
    }

    /**
     * The app setting and the library status are set to the same value, mirroring
     * PersonalizedConsentListener.
     */
    @Override
    public void onClick(View v) {
        //записываем в настройках приоритет неперсонализированных объявлений
        prefs.adConsent = ConsentStatus.NON_PERSONALIZED;
        //сохраняем настройки рекламы
        ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        //закрываем диалоговое окно с предложением персонифицированных объявлений
        dialog.getDialog().dismiss();
    }
}
