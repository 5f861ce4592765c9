/*
 * Records analytics for app usage: device details, login sessions, page visits and UI events, each
 * stored through its helper's database. Init must run first: it sets debug mode, stores a device
 * record when none exists, and at most once a day uploads everything stored. The upload runs on a
 * thread pool and deletes only the records it sent. The resume, pause, login and event calls write
 * to the same stores and do nothing in debug mode or when given a null context.
 */
package com.ixdalio.rx.rongxueanalytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.common.ApiCommon;
import com.ixdalio.rx.rongxueanalytics.db.DeviceHelper;
import com.ixdalio.rx.rongxueanalytics.db.EventHelper;
import com.ixdalio.rx.rongxueanalytics.db.LoginHelper;
import com.ixdalio.rx.rongxueanalytics.db.PageHelper;
import com.ixdalio.rx.rongxueanalytics.entity.RXDeviceInfo;
import com.ixdalio.rx.rongxueanalytics.entity.RXEvent;
import com.ixdalio.rx.rongxueanalytics.entity.RXLog;
import com.ixdalio.rx.rongxueanalytics.entity.RXLoginInfo;
import com.ixdalio.rx.rongxueanalytics.entity.RXPage;
import com.ixdalio.rx.rongxueanalytics.utils.DateSerializerUtil;
import com.ixdalio.rx.rongxueanalytics.utils.DeviceUtil;
import com.ixdalio.rx.rongxueanalytics.utils.FileUtil;
import com.ixdalio.rx.rongxueanalytics.utils.NetUtil;
import com.ixdalio.rx.rongxueanalytics.utils.PreferenceUtil;
import com.ixdalio.rx.rongxueanalytics.utils.SIMCardUtil;
import com.ixdalio.rx.rongxueanalytics.utils.StringUtils;
import com.ixdalio.rx.rongxueanalytics.utils.SystemInfoUtil;
import com.ixdalio.rx.rongxueanalytics.utils.SystemUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RXAnalyties {

    /**
     * Open time in milliseconds of the most recently opened page; each page keeps its own start
     * time in pageStartTimes.
     */
    private static long startTime;
    /**
     * One formatter, shared by every timestamp written to stored records.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Set only by init and by the upload callbacks; it gates whether init starts an upload.
     */
    private static boolean shouldUpload = false;
    /**
     * Non-null only when init built a new device record in this process; if one was already
     * stored, it stays null and onResume skips the device update.
     */
    private static RXDeviceInfo deviceInfo = null;
    private static boolean isDebug = false;
    /**
     * The login session still open; onLogIn closes it before starting another.
     */
    private static RXLoginInfo loginInfo = null;
    /**
     * Pages opened but not yet paused, matched by class name.
     */
    private static List<RXPage> tmpPages = new ArrayList<>();
    /** When each open page of tmpPages was opened, in milliseconds. */
    private static Map<RXPage, Long> pageStartTimes = new HashMap<>();
    private static final Executor THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(SystemUtils.DEFAULT_THREAD_POOL_SIZE);

    private static Executor getThreadPoolExecutor() {
        return THREAD_POOL_EXECUTOR;
    }


    public static void init(final Context _context, boolean _isDebug) {
        isDebug = _isDebug;
        // Nothing but the debug flag is set outside the main process, whose name equals the
        // package name.
        if (_context.getPackageName().equals(SystemInfoUtil.getProcessName(_context))) {
            // upload collected logs at most once every 24 hours
            shouldUpload = System.currentTimeMillis() - new PreferenceUtil(_context).getLastUploadTime() >= 86400000L;
            Log.i("[RXAnalyties]", "init" + _context.getClass().getName() + shouldUpload);
            // Debug mode skips the device record and the upload, and makes every later tracking
            // call return at once.
            if (isDebug) return;
            List<RXDeviceInfo> infos = DeviceHelper.findDevices(_context);
            if (infos == null || infos.size() < 1) {
                deviceInfo = new RXDeviceInfo();
                deviceInfo.setModel(DeviceUtil.getPhoneModel());
                deviceInfo.setBrand(DeviceUtil.getPhoneBrand());
                deviceInfo.setCpu(DeviceUtil.getPhoneCpuInfo());
                deviceInfo.setSystemVersion(DeviceUtil.getPhoneBuildVersion());
                deviceInfo.setDeviceId(SIMCardUtil.getIMEI(_context));
                DeviceHelper.addDevice(_context, deviceInfo);
            }
            if (shouldUpload) {
                // The flag is cleared before the task is queued; the failure paths below set it
                // again.
                shouldUpload = false;
                getThreadPoolExecutor().execute(() -> {
                    try {
                        List<RXDeviceInfo> devices = DeviceHelper.findDevices(_context);
                        // Only the first stored device is sent, or null when none is stored.
                        RXDeviceInfo deviceInfo = devices != null && devices.size() > 0 ? devices.get(0) : null;
                        List<RXPage> pages = PageHelper.findPages(_context);
                        List<RXLoginInfo> loginInfos = LoginHelper.findLogInInfos(_context);
                        List<RXEvent> events = EventHelper.findEvents(_context);
                        RXLog rxLog = new RXLog();
                        rxLog.setPages(pages);
                        rxLog.setDevice(deviceInfo);
                        rxLog.setLoginInfos(loginInfos);
                        rxLog.setEvents(events);
                        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateSerializerUtil()).setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        String json = gson.toJson(rxLog);
                        // The file name joins the day and the current milliseconds, for example
                        // rx-android2024-05-01-1714550000000.log, so repeated uploads on one day
                        // get distinct names.
                        File file = FileUtil.write2File(_context, "rx-android" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + "-" + System.currentTimeMillis() + ".log", json);

                        if (file != null && file.exists()) {
                            ApiCommon.analytiesUploadFiles("ANALYTICS_APP_ID", "log", file, new Network.OnResponseBaseListener() {
                                @Override
                                public void onSuccess() {
                                    // The success path is the only one that saves the upload time.
                                    // After a failure the 24-hour check still passes on the next
                                    // init.
                                    new PreferenceUtil(_context).saveLastUploadTime();
                                    file.delete();
                                    file.deleteOnExit();
                                    // Only the lists read before serializing are deleted, so
                                    // records added during the upload stay for the next one.
                                    PageHelper.deletePages(_context, pages);
                                    LoginHelper.deleteLogInInfos(_context, loginInfos);
                                    EventHelper.deleteEvents(_context, events);
                                }

                                @Override
                                public void onFailure(int errorCode, String message) {
                                    shouldUpload = true;
                                }

                                @Override
                                public void onError(String message) {
                                    shouldUpload = true;
                                }
                            });
                        }
                    } catch (SQLException _e) {
                        // A database read failure leaves every record in place and marks the
                        // upload as still due.
                        shouldUpload = true;
                        _e.printStackTrace();
                    }
                });
            }
        }
    }

    public static void init(final Context _context) {
        init(_context, false);
    }

    public static void onLogIn(final Context _context, String login_name) {
        if (isDebug || _context == null) return;
        // A new login first stamps a logout time on the open session and updates its stored
        // record.
        if (loginInfo != null) onLogOut(_context);
        loginInfo = new RXLoginInfo();
        loginInfo.setLogin_name(login_name);
        loginInfo.setLogInTime(format.format(new Date()));
        LoginHelper.addLogInInfo(_context, loginInfo);
    }


    private static void onLogOut(final Context _context) {
        if (isDebug || _context == null) return;
        if (loginInfo != null) {
            loginInfo.setLogOutTime(format.format(new Date()));
            LoginHelper.updateLogInInfo(_context, loginInfo);
        }
        loginInfo = null;
    }

    public static void onResume(Activity _activity) {
        onResume(_activity, "");
    }

    public static void onResume(Fragment _fragment) {
        onResume(_fragment, "");
    }

    public static void onResume(Fragment _fragment,String describe){
        // getActivity may return null for a detached fragment; the private overload then returns
        // without recording.
        onResume(_fragment.getActivity(),_fragment.getClass().getName(),describe);
    }

    public static void onResume(Activity _activity, String describe) {
        onResume(_activity, SystemInfoUtil.getClassName(_activity), describe);
    }


    private static void onResume(Context _context, String className, String describe) {
        if (isDebug || _context == null) return;
        if (deviceInfo != null) {
            // The screen resolution is measured only once, the first time it is blank, but the
            // device record is updated on every resume.
            if (StringUtils.isBlank(deviceInfo.getResolution())) {
                deviceInfo.setResolution(new SystemInfoUtil().getRealScreenResolution(_context));
            }
            DeviceHelper.updateDevice(_context, deviceInfo);
        }
        boolean has = false;
        // A page whose class name is already open is not opened again, so repeated resumes without
        // a pause keep the first start time.
        for (RXPage tmp : tmpPages) {
            has = tmp.getName().equals(className);
            if (has) break;
        }
        if (!has) {
            // startTime is the most recently opened page's; each page's own start is kept for its
            // residence time.
            startTime = System.currentTimeMillis();
            RXPage page = new RXPage();
            page.setName(className);
            page.setDesc(describe);
            page.setStartTime(format.format(new Date()));
            page.setNetwork(NetUtil.getNetworkStateStr(_context));
            try {
                PackageInfo info = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
                int versionCode = info.versionCode;
                String versionName = info.versionName;
                // The version is stored as name and code joined by a slash, for example 2.3.1/45.
                page.setVersion(versionName + "/" + versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The page is stored on open and passed to addPage again on pause, with its end time
            // and residence time filled in.
            PageHelper.addPage(_context, page);
            tmpPages.add(page);
            pageStartTimes.put(page, startTime);
            Log.i("[RXAnalyties]", "页面" + className + "进入时间:" + startTime);
        }
    }

    public static void onPuase(Activity _activity) {
        onPuase(_activity, "");
    }

    public static void onPuase(Activity _activity, String describe) {
        onPuase(_activity, SystemInfoUtil.getClassName(_activity), describe);
    }

    public static void onPuase(Fragment _fragment){
        onPuase(_fragment, "");
    }

    public static void onPuase(Fragment _fragment,String describe){
        onPuase(_fragment.getActivity(),_fragment.getClass().getName(),describe);
    }


    private static void onPuase(Context _context, String className, String describe) {
        if (isDebug || _context == null) return;
        // Only the first open page with this class name is closed; a name with no open page is
        // ignored.
        for (RXPage page : tmpPages) {
            if (page.getName().equals(className)) {
                long endTime = System.currentTimeMillis();
                // Removing the entry also frees the start time; a page opened at 1000 ms and
                // paused at 4500 ms gets a residence time of 3500 ms.
                long pageStartTime = pageStartTimes.remove(page);
                page.setEndTime(format.format(new Date()));
                page.setDesc(describe);
                page.setResidenceTime(endTime - pageStartTime);
                PageHelper.addPage(_context, page);
                // Removing from tmpPages during the for-each loop is followed by break; going on
                // iterating after the removal would throw ConcurrentModificationException.
                tmpPages.remove(page);
                Log.i("[RXAnalyties]", "页面" + className + "离开时间:" + endTime + " 页面 打开时长:" + (endTime - pageStartTime));
                break;
            }
        }
    }

    public static void onEvent(Fragment _fragment,View v,String eventLabel){
        onEvent(_fragment.getActivity(),_fragment.getClass().getName(),v,eventLabel);
    }

    public static void onEvent(Fragment _fragment,String eventLabel){
        onEvent(_fragment.getActivity(),_fragment.getClass().getName(),null,eventLabel);
    }

    public static void onEvent(Activity _activity, View v, String eventLabel) {
        onEvent(_activity, SystemInfoUtil.getClassName(_activity), v, eventLabel);
    }

    public static void onEvent(Activity _activity, String eventLabel) {
        onEvent(_activity, SystemInfoUtil.getClassName(_activity), null, eventLabel);
    }

    private static void onEvent(Context _context, String className, View v, String eventLabel) {
        if (isDebug || _context == null) return;
        RXEvent event = new RXEvent();
        // Labels are stored upper-cased, so share_click and Share_Click both become SHARE_CLICK.
        event.setEventId(eventLabel.toUpperCase());
        event.setEventTime(format.format(new Date()));
        event.setPageClassName(className);
        // The widget is named by its toString text, and only when a view was passed; the
        // label-only overloads pass null.
        if (v != null) event.setWidgetName(v.toString());
        EventHelper.addEvent(_context, event);
    }


}
