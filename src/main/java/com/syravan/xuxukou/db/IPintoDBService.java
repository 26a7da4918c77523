package com.syravan.xuxukou.db;

import android.database.sqlite.SQLiteDatabase;

import com.syravan.xuxukou.model.BleDevice;
import com.syravan.xuxukou.model.DataInfo;
import com.syravan.xuxukou.model.User;

import java.util.List;

/**
 * Local storage for users and their bound devices. Devices that are deleted locally or not yet
 * synced are listed separately, so they can be reconciled with the server.
 */
public interface IPintoDBService {
    /**
     * 保存或更新用户信息
     * @param entity
     */
	public void  saveOrUpdateUser(User entity);

    /**
     * 删除用户
     * @param userId 用户ID
     */
    public boolean deleteUser(String userId);

    /**
     * 获取用户信息
     * @param userId 用户ID
     */
    public User getUser(String userId, SQLiteDatabase database);
    
    /**
     * 保存或更新智能水杯
     * @param entity
     */
    public void saveOrUpdatePintoDevice(BleDevice entity);

    /**
     * 删除设备
     * @param deviceId 设备ID
     */
    public boolean deletePintoDevice(String deviceId) ;
    
    

    /**
     * 获取设备信息
     * @param deviceId
     */
    public BleDevice getPintoDevice(String deviceId) ;

    /**
     * 获取设备信息
     * @param deviceId
     */
    public BleDevice getPintoDevice(String deviceId,String userId) ;
    
    /**
     * 按MAC地址查询
     * @param bleMac
     * @return
     */
    public BleDevice getPintoDeviceByMac(String bleMac);
    
    /**
     * 按名称查询（此名称指设备上当前的设备名称）
     * @param deviceName
     * @return
     */
    public BleDevice getPintoDeviceByName(String deviceName);
    
    /**
     * 获取用户的设备
     * @return
     */
    public List<BleDevice> listUserPintoDevices(String userId);
    
    /**
     * 获取已删除的用户设备（这些设备可能在服务端没有删除）
     * @return
     */
    public List<BleDevice> listUserDeletedPintoDevices(String userId);
    
    /**
     * 获取未同步到服务端的设备
     * @return
     */
    public List<BleDevice> listUserUnSynPintoDevices(String userId);
    
    /**
     * 标记设备已同步
     */
    public void markDevicesSyned(String userId);
    
   /**
    * 获取所有设备
    * @return
    */
   public List<BleDevice> listPintoDevices();

    /**
     * Stores one temperature and humidity reading in the data-info table.
     */
    public void saveDataInfo(DataInfo dataInfo);

}
