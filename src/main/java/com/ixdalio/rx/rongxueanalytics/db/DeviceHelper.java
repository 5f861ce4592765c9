/*
 * Static wrappers that add, update, delete and list device-info rows. Each call fetches the shared
 * DBHelper and its device DAO, and any database error comes out as an unchecked exception from the
 * DAO.
 */
package com.ixdalio.rx.rongxueanalytics.db;

import android.content.Context;

import com.ixdalio.rx.rongxueanalytics.entity.RXDeviceInfo;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

public class DeviceHelper {

    public static void addDevice(Context context, RXDeviceInfo rxDeviceInfo) {

        DBHelper dbHelper = DBHelper.getHelper(context);
        RuntimeExceptionDao<RXDeviceInfo, Integer> deviceInfoDao =
                dbHelper.getRxDeviceInfoDao();
        // create inserts a new row; update and delete below find the row through the entity's id
        // field.
        deviceInfoDao.create(rxDeviceInfo);
    }

    public static void updateDevice(Context context, RXDeviceInfo rxDeviceInfo) {

        DBHelper dbHelper = DBHelper.getHelper(context);
        RuntimeExceptionDao<RXDeviceInfo, Integer> deviceInfoDao =
                dbHelper.getRxDeviceInfoDao();
        deviceInfoDao.update(rxDeviceInfo);
    }

    public static void deleteDevice(Context context, RXDeviceInfo rxDeviceInfo) {

        DBHelper dbHelper = DBHelper.getHelper(context);
        RuntimeExceptionDao<RXDeviceInfo, Integer> deviceInfoDao =
                dbHelper.getRxDeviceInfoDao();
        deviceInfoDao.delete(rxDeviceInfo);
    }

    public static List<RXDeviceInfo> findDevices(Context context) {

        DBHelper dbHelper = DBHelper.getHelper(context);
        RuntimeExceptionDao<RXDeviceInfo, Integer> deviceInfoDao =
                dbHelper.getRxDeviceInfoDao();
        // Returns every stored device row, or an empty list when the table has none.
        return deviceInfoDao.queryForAll();
    }
}
