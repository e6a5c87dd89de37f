// Stand-in for the lljjcoder city picker (not served here): picks province, city and district in three list dialogs.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * Three plain list dialogs (province, city, district) over a small built-in data set. Tapping an
 * item goes to the next step; the confirm button takes the marked item (the configured default,
 * else the first); cancel, back or a tap outside calls onCancel().
 */
public class CityPickerView {

    /** Small province / city / district data set (Gson reads the single quotes leniently). */
    private static final String DATA = "["
            + "{'name':'北京市','cityList':[{'name':'北京市','districtList':[{'name':'东城区'},{'name':'西城区'},{'name':'朝阳区'},{'name':'海淀区'},{'name':'丰台区'}]}]},"
            + "{'name':'天津市','cityList':[{'name':'天津市','districtList':[{'name':'和平区'},{'name':'河西区'},{'name':'南开区'}]}]},"
            + "{'name':'上海市','cityList':[{'name':'上海市','districtList':[{'name':'黄浦区'},{'name':'徐汇区'},{'name':'静安区'},{'name':'浦东新区'}]}]},"
            + "{'name':'重庆市','cityList':[{'name':'重庆市','districtList':[{'name':'渝中区'},{'name':'江北区'},{'name':'南岸区'},{'name':'沙坪坝区'},"
            + "{'name':'九龙坡区'},{'name':'大渡口区'},{'name':'渝北区'},{'name':'巴南区'},{'name':'北碚区'},{'name':'万州区'},{'name':'涪陵区'},{'name':'长寿区'}]}]},"
            + "{'name':'四川省','cityList':["
            + "{'name':'成都市','districtList':[{'name':'锦江区'},{'name':'青羊区'},{'name':'金牛区'},{'name':'武侯区'},{'name':'成华区'}]},"
            + "{'name':'绵阳市','districtList':[{'name':'涪城区'},{'name':'游仙区'},{'name':'安州区'}]},"
            + "{'name':'泸州市','districtList':[{'name':'江阳区'},{'name':'龙马潭区'},{'name':'纳溪区'}]}]},"
            + "{'name':'贵州省','cityList':["
            + "{'name':'贵阳市','districtList':[{'name':'南明区'},{'name':'云岩区'},{'name':'花溪区'}]},"
            + "{'name':'遵义市','districtList':[{'name':'红花岗区'},{'name':'汇川区'},{'name':'播州区'}]}]},"
            + "{'name':'广东省','cityList':["
            + "{'name':'广州市','districtList':[{'name':'越秀区'},{'name':'海珠区'},{'name':'天河区'}]},"
            + "{'name':'深圳市','districtList':[{'name':'福田区'},{'name':'罗湖区'},{'name':'南山区'}]}]},"
            + "{'name':'香港特别行政区','cityList':["
            + "{'name':'香港岛','districtList':[{'name':'中西区'},{'name':'湾仔区'},{'name':'东区'}]},"
            + "{'name':'九龙','districtList':[{'name':'油尖旺区'},{'name':'深水埗区'}]}]},"
            + "{'name':'澳门特别行政区','cityList':["
            + "{'name':'澳门半岛','districtList':[{'name':'花地玛堂区'},{'name':'大堂区'}]}]}"
            + "]";

    /** Hong Kong, Macau and Taiwan: listed only when the config asks for them. */
    private static final List<String> GAT = Arrays.asList("香港特别行政区", "澳门特别行政区", "台湾省");

    private interface OnPick {
        void onPick(int index);
    }

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private List<ProvinceBean> provinces = new ArrayList<>();

    /**
     * Only the small built-in data set is parsed, while the library's picker loads full province,
     * city and district data, so most places cannot be picked here.
     */
    public void init(Context context) {
        this.context = context;
        provinces = new Gson().fromJson(DATA, new TypeToken<List<ProvinceBean>>() {
        }.getType());
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows one plain list dialog per step where the library shows a single wheel popup, so none
     * of the library's styling from the config affects what is drawn.
     */
    public void showCityPicker() {
        final List<ProvinceBean> shown = new ArrayList<>();
        for (ProvinceBean province : provinces) {
            if (config.isShowGAT() || !GAT.contains(province.getName())) {
                shown.add(province);
            }
        }
        showStep("省份", names(shown, ProvinceBean::getName), config.getDefaultProvince(), new OnPick() {
            @Override
            public void onPick(int index) {
                showCities(shown.get(index));
            }
        });
    }

    private void showCities(final ProvinceBean province) {
        final List<CityBean> cities = province.getCityList();
        showStep("城市", names(cities, CityBean::getName), config.getDefaultCity(), new OnPick() {
            @Override
            public void onPick(int index) {
                showDistricts(province, cities.get(index));
            }
        });
    }

    private void showDistricts(final ProvinceBean province, final CityBean city) {
        final List<DistrictBean> districts = city.getDistrictList();
        if (districts.isEmpty()) {
            deliver(province, city, null);
            return;
        }
        showStep("区县", names(districts, DistrictBean::getName), config.getDefaultDistrict(), new OnPick() {
            @Override
            public void onPick(int index) {
                deliver(province, city, districts.get(index));
            }
        });
    }

    /** The name of each item, in order. */
    private static <T> String[] names(List<T> items, Function<T, String> name) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = name.apply(items.get(i));
        }
        return names;
    }

    private void deliver(ProvinceBean province, CityBean city, DistrictBean district) {
        if (listener != null) {
            listener.onSelected(province, city, district);
        }
    }

    private void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void showStep(String step, String[] names, String defaultName, final OnPick onPick) {
        // The defaults are matched by name at every step, even after another province was picked.
        // A name that is not in this step's list gives indexOf -1, so the first item is marked,
        // and confirm then picks it.
        final int marked = Math.max(0, Arrays.asList(names).indexOf(defaultName));
        String title = config.getTitle() == null || config.getTitle().isEmpty() ? step : config.getTitle() + " · " + step;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(names, marked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onPick.onPick(which);
                    }
                })
                .setPositiveButton(config.getConfirmText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPick.onPick(marked);
                    }
                })
                .setNegativeButton(config.getCancelText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel();
                    }
                })
                .show();
    }
}
