/*
 * Shows one day's weather for a place on a detail screen. onCreate takes the AppSettings singleton
 * as the formatter and reads the WeatherItem passed under the "weather_item" argument.
 * onCreateView inflates the layout and caches the views in fields. onViewCreated, which the
 * fragment lifecycle runs after both, fills those views from the item. Most WeatherItem fields are
 * strings that are parsed into numbers here before AppSettings formats them. Without an item, the
 * views keep whatever the layout defines.
 */
package com.lormetix.fisherman.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lormetix.common.DateUtils;
import com.lormetix.common.ImageLoader;

import java.util.Calendar;
import java.util.Date;

public class WeatherDetailFragment extends Fragment {
    /**
     * Stays null when the arguments lack "weather_item", in which case onViewCreated leaves every
     * view unfilled.
     */
    private WeatherItem weatherItem;

    private TextView placeView;
    private TextView dateView;
    private TextView tempDayView;
    private TextView tempNightView;
    private TextView tempEveningView;
    private TextView tempMorningView;
    private TextView pressureView;
    private TextView humidityView;
    private TextView windView;
    private TextView lastUpdatedView;
    private TextView precipitationView;
    private TextView moonView;
    private TextView cloudinessView;
    private TextView sunriseView;
    private TextView sunsetView;
    private ImageView moonImageView;

    private AppSettings formatter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_weatheritem_detail, container, false);

        // The views are cached in fields because onViewCreated fills them later, after this method
        // returns.
        placeView = (TextView) rootView.findViewById(R.id.textPlace);
        dateView = (TextView) rootView.findViewById(R.id.textDate);
        tempDayView = (TextView) rootView.findViewById(R.id.textTempDay);
        tempEveningView = (TextView) rootView.findViewById(R.id.textTempEve);
        tempNightView = (TextView) rootView.findViewById(R.id.textTempNight);
        tempMorningView = (TextView) rootView.findViewById(R.id.textTempMorn);
        pressureView = (TextView) rootView.findViewById(R.id.textPressure);
        humidityView = (TextView) rootView.findViewById(R.id.textHumidity);
        windView = (TextView) rootView.findViewById(R.id.textWind);
        precipitationView = (TextView) rootView.findViewById(R.id.textPrecipitation);
        lastUpdatedView = (TextView) rootView.findViewById(R.id.textLastUpdated);
        moonView = (TextView) rootView.findViewById(R.id.textMoon);
        cloudinessView = (TextView) rootView.findViewById(R.id.textCloudiness);
        sunriseView = (TextView) rootView.findViewById(R.id.textSunriseTime);
        sunsetView = (TextView) rootView.findViewById(R.id.textSunsetTime);
        moonImageView = (ImageView) rootView.findViewById(R.id.imageMoon);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.formatter = AppSettings.getInstance();
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("weather_item")) {
            weatherItem = getArguments().getParcelable("weather_item");
        }
    }

    /**
     * Parses the string temperature before formatting. A non-numeric value throws
     * NumberFormatException and a null throws NullPointerException, and neither is caught here.
     */
    private String formatTemperature(String s) {
        double value = Double.parseDouble(s);
        return formatter.formatTemperature(value, true, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (weatherItem != null) {
            dateView.setText(DateUtils.formatFullDate(DateUtils.longToDate(weatherItem.date)));
            Calendar calendar = Calendar.getInstance();
            Date weatherDate = DateUtils.longToDate(weatherItem.date);
            if (weatherDate != null)
                calendar.setTime(weatherDate);
            else
                calendar.setTime(new Date());

            String coordsExtra = "";
            // The coordinate suffix stays empty if the fragment has no activity or if either
            // coordinate fails to parse, because the catch swallows any exception.
            if(getActivity() != null) {
                try {
                    coordsExtra = ", " + AppSettings.formatCoordinates(getActivity(), Double.parseDouble(weatherItem.latitude), Double.parseDouble(weatherItem.longitude), false);
                }
                catch (Exception ignore) {
                }
            }

            // Items with placeId 0 or below show their raw name, and saved places show
            // displayName; both get the same coordinate suffix.
            String place = weatherItem.placeId <= 0 ? weatherItem.name + coordsExtra : weatherItem.displayName + coordsExtra;
            placeView.setText(place);
            precipitationView.setText(formatter.getWeatherText(getActivity(),
                    weatherItem.precipitation));
            tempNightView.setText(formatTemperature(weatherItem.tempNight));
            tempMorningView.setText(formatTemperature(weatherItem.tempMorn));
            tempDayView.setText(formatTemperature(weatherItem.tempDay));
            tempEveningView.setText(formatTemperature(weatherItem.tempEve));
            // Unlike the coordinates, these parses are not in a try block, so a non-numeric cloud,
            // pressure or humidity value throws out of onViewCreated.
            cloudinessView.setText(formatter.formatPercent(Integer.parseInt(weatherItem.clouds), true));
            pressureView.setText(formatter.formatPressure(Double.parseDouble(weatherItem.pressure), true, true));
            humidityView.setText(formatter.formatPercent(Integer.parseInt(weatherItem.humidity), true));
            // Wind speed is shown as its raw string followed by the m/s unit text, with no
            // conversion through the formatter; only the direction is derived, from the degree
            // value.
            String windInfo = formatter.getWindDirection(getActivity(), Double.parseDouble(weatherItem.windDegree)) + ", " +
                    weatherItem.windSpeed + " " + getResources().getString(R.string.wind_speed_mps);
            windView.setText(windInfo);
            lastUpdatedView.setText(DateUtils.formatDateTime(DateUtils.longToDate(weatherItem.queryDate)));
            moonView.setText(formatter.getMoonPhase(getActivity(), weatherItem.moon));
            sunriseView.setText(DateUtils.formatClockTimeFromDate(weatherItem.sunrise, false));
            sunsetView.setText(DateUtils.formatClockTimeFromDate(weatherItem.sunset, false));

            // The moon image asset path is built from the phase value, so a moon of 3 loads
            // "weather/moon_3.png".
            ImageLoader.loadImage(getActivity(), true, false, "weather/moon_" + weatherItem.moon + ".png",
                    0, 0, moonImageView, true);
        }
    }
}
