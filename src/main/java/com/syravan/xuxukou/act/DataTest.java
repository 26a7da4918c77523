/*
 * Simulates a sensor on its own thread: every two seconds it random-walks a temperature and
 * humidity pair and feeds it to its own IWatereverInCommand callbacks, as a connected device
 * would. OnRecvDataInfo compares each reading with a baseline minimum taken from stored readings
 * of up to the last ten minutes. It raises alarms in up to three stages, with the stage kept in
 * shared preferences and capped at 2. Every reading is then broadcast and saved. A single instance
 * is shared through getInstance, and stopData ends the loop.
 */
package com.syravan.xuxukou.act;

import android.content.Context;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.ble.IWatereverInCommand;
import com.syravan.xuxukou.db.PintoSQLiteService;
import com.syravan.xuxukou.model.Alarminfo;
import com.syravan.xuxukou.model.DataInfo;

import java.util.Random;

public class DataTest extends Thread {
    private Context context;
    boolean isFirstConnected = true;
    /**
     * Volatile because stopData is called from another thread while run polls this flag.
     */
    volatile boolean isgoing = true;
    int temperature = 280;
    int humidity = 900;
    int battery = 29;
    /**
     * Counts loop passes. Every 60th pass, about two minutes, also steps the battery value and
     * sends an extra reading.
     */
    int count = 0;
    private static DataTest instance = null;
    /**
     * Lazily creates the shared instance; later calls ignore the context they pass.
     */
    public static synchronized DataTest getInstance(Context context) {
        if (instance == null) {
            instance = new DataTest(context);
        }
        return instance;
    }
    public DataTest(Context context) {
        this.context = context;
    }
    /**
     * Baseline values the readings are measured against. They start high and are replaced at stage
     * 0 or whenever a reading is at or below both.
     */
    private int minTemperature = 1000;
    private int minHumidity = 1000;
    private int alarmIndex = 0;
    private long changeTime = 0;
    public IWatereverInCommand mCallbacks = new IWatereverInCommand() {
        @Override
        public void onRecvHexStr(String str) {

        }

        @Override
        public void OnRecvDataInfo(int temp, int hum) {

            // Re-read on every reading, so stage and change time follow what is stored in
            // preferences rather than only this object.
            alarmIndex =  AppContext.getSharedPreferencesIntKey(context,"alarm_index");
            changeTime = AppContext.getSharedPreferencesLongKey(context,"change_time");
            System.out.println("alarmIndex:"+alarmIndex);
            DataInfo dataInfo_t;
            // Both values zero means no stage has started, so the change time is set to now and
            // stored.
            if(changeTime==0&&alarmIndex==0)
            {
                changeTime = System.currentTimeMillis();
                AppContext.setChangeTime(context,changeTime);
            }
            long current_time = System.currentTimeMillis();
            // The baseline window reaches back to the change time when that is under 600 000 ms
            // ago, and otherwise covers only the last ten minutes. Example: change time 4 min ago
            // gives a 4-minute window; 15 min ago gives the last 10 min.
            if(current_time-changeTime<600000L)
                dataInfo_t = PintoSQLiteService.getInstance(context).getDataInfo_min(changeTime,current_time) ;
            else
            dataInfo_t = PintoSQLiteService.getInstance(context).getDataInfo_min(current_time-600000L,current_time) ;

            if(alarmIndex==0)
            {
                // With no stored reading, the current one becomes the baseline, so both
                // differences are 0 and no alarm fires on this reading.
                if(dataInfo_t!=null)
                  {
                      minTemperature = dataInfo_t.getTemperature();
                      minHumidity= dataInfo_t.getHumidity();
                  }
                else{
                    minTemperature = temp;
                    minHumidity = hum;
                }
            }
            int temp_dis = temp-minTemperature;
            int hum_dis = hum-minHumidity;
            System.out.println("当前温度差值"+temp_dis+" 湿度差值"+hum_dis);
            int current_weather_type = AppContext.getSharedPreferencesIntKey(context,"current_weather_type");
           int alarm_fre = AppContext.getSharedPreferencesIntKey(context,"alarm_frequency");
            if(alarmIndex==0)
            {
                // Stage 0 needs both rises to reach their thresholds for the current weather type.
                // The table values are multiplied by 10 to match the scale of the readings. A
                // frequency setting of 0 raises a full alarm and saves it. A setting of 1 or 2
                // calls only alarmTips. Every branch moves on to stage 1.
                if(temp_dis>=AppContext.TEMP_DIS[current_weather_type][alarmIndex]*10
                        &&hum_dis>=AppContext.HUM_DIS[current_weather_type][alarmIndex]*10)//第一次报警
                {
                    if(alarm_fre==0)
                    {
                        startAlarm();
                        saveAlarmInfo(temp,hum,dataInfo_t);

                        System.out.println("第0次报警时间"+AppContext.getDateStr(System.currentTimeMillis()));
                        alarmIndex++;
                        saveAlarmIndex();
                    }
                    else if(alarm_fre==1)
                    {
                        alarmTips();
                        alarmIndex++;
                        saveAlarmIndex();
                    }
                    else if(alarm_fre==2)
                    {
                        alarmTips();
                        alarmIndex++;
                        saveAlarmIndex();
                    }
                }
            }
            else if(alarmIndex==1)
            {
                // Later stages need humidity of at least 900 and either rise past its threshold.
                // At a frequency of 0 or 1, alarm() fires subject to its 60-second gap. At 2, the
                // stage advances without an alarm.
                if(hum>=900&&(temp_dis>=AppContext.TEMP_DIS[current_weather_type][alarmIndex]*10
                        ||hum_dis>=AppContext.HUM_DIS[current_weather_type][alarmIndex]*10))//第二次报警
                {
                    if(alarm_fre<=1)
                    {
                        alarm(temp,hum,dataInfo_t);
                    }
                    else if(alarm_fre==2)
                    {
                        alarmTips();
                        alarmIndex++;
                        saveAlarmIndex();
                    }
                }
            }

            else if(alarmIndex==2)
            {
                if(hum>=900&&(temp_dis>=AppContext.TEMP_DIS[current_weather_type][alarmIndex]*10
                        ||hum_dis>=AppContext.HUM_DIS[current_weather_type][alarmIndex]*10))//第三次报警
                {
                    alarm(temp,hum,dataInfo_t);
                }
            }
            else if(alarmIndex>2)//写死alarmIndex=2,报警时间和多次报警运行一致
            {
                alarmIndex=2;
                if(hum>=900&&(temp_dis>=AppContext.TEMP_DIS[current_weather_type][alarmIndex]*10
                        ||hum_dis>=AppContext.HUM_DIS[current_weather_type][alarmIndex]*10))//第三次报警
                {
                    alarm(temp,hum,dataInfo_t);
                    alarmIndex=2;
                    saveAlarmIndex();
                }
            }


            // The baseline drops only when neither value rose. Example: baseline 280/900 and
            // reading 275/895 give a new baseline of 275/895, while 275/905 leaves it unchanged.
            if(temp_dis<=0&&hum_dis<=0)
            {
                minTemperature = temp;
                minHumidity = hum;
            }
            DataInfo dataInfo = new DataInfo();
            dataInfo.setTemperature(temp);
            dataInfo.setHumidity(hum);
            dataInfo.setTime(System.currentTimeMillis());
            AppContext.broadcastUpdate(context,
                    "iPINTO.ACTION_DATA_UPDATED", dataInfo);
            // Saved after the alarm checks, so the minimum query at the top never includes the
            // current reading.
            PintoSQLiteService.getInstance(context).saveDataInfo(dataInfo);
        }

        @Override
        public void onRecvBattery(int soc) {
            // The broadcast carries no battery value.
            AppContext.broadcastUpdate(context,
                    "iPINTO.Waterever.ACTION_SOC_UPDATED");
        }
    };
    private void startAlarm()//开始报警
    {
        AppContext.broadcastUpdate(context, "ACTION_ALARM_TIP",
                context.getString(R.string.alarm_msg));
    }
    /**
     * Caps the stored stage at 2, so repeated alarms at the last stage keep it at 2.
     */
    private void saveAlarmIndex()
    {
        if(alarmIndex>2)
            alarmIndex = 2;
        AppContext.setAlarmIndex(context, alarmIndex);
    }
    private void saveAlarmInfo(int temperature, int humidity,DataInfo dataInfo)
    {
        Alarminfo ai = new Alarminfo();
        // The type is the stage before the callers increment it.
        ai.setType(alarmIndex);
        ai.setTemperature(temperature);
        ai.setHumidity(humidity);
        ai.setTime(System.currentTimeMillis());
        // dataInfo is null when no stored minimum exists; the alarm is then saved without its
        // baseline fields.
        if (dataInfo != null) {
            ai.setTemperature_min(dataInfo.getTemperature());
            ai.setHumidity_min(dataInfo.getHumidity());
            ai.setTime_min(dataInfo.getTime());
        }
        PintoSQLiteService.getInstance(context).saveAlarmInfo(ai);
    }
    /**
     * Raises an alarm only if no alarm is stored or the latest one is more than 60 000 ms old.
     * Example: the last alarm was 45 s ago, so nothing happens and the stage stays.
     */
    private void alarm(int temperature, int humidity,DataInfo dataInfo)//普通报警
        {
            long current_time = System.currentTimeMillis();
            Alarminfo ai = PintoSQLiteService.getInstance(context).getRecentAlarminfo();
            if(ai!=null)
            {
                long time_temp = current_time-ai.getTime();
                System.out.println("time_temp "+time_temp/1000d+"秒");
                if(time_temp>60*1000)//超过60秒则报警
                {
                    startAlarm();
                    saveAlarmInfo(temperature, humidity,dataInfo);
                    System.out.println("第"+alarmIndex+"次报警时间 "+AppContext.getDateStr(current_time));
                    alarmIndex++;
                    saveAlarmIndex();
                }
            }
            else
            {
                startAlarm();
                saveAlarmInfo(temperature, humidity,dataInfo);
                System.out.println("第"+alarmIndex+"次报警时间 "+AppContext.getDateStr(current_time));
                alarmIndex++;
                saveAlarmIndex();
            }

        }
        private void alarmTips()
        {

        }
    public void stopData() {
        isgoing = false;
    }

    @Override
    public void run() {
        // The first pass also steps the battery. Each later pass steps temperature and humidity,
        // reports them, and sleeps 2000 ms.
        while (isgoing) {

            if (isFirstConnected) {
                temperature = setRandomData(temperature);
                humidity = setRandomData(humidity);
                battery = setRandomData(battery);
                isFirstConnected = false;
                setDataInfo();
                sleep(2000);
            } else {
                temperature = setRandomData(temperature);
                humidity = setRandomData(humidity);
                setDataInfo();
                count++;
                if (count == 60) {
                    count = 0;
                    temperature = setRandomData(temperature);
                    humidity = setRandomData(humidity);
                    battery = setRandomData(battery);
                    setDataInfo();
                }
                sleep(2000);
            }
        }
    }

    private void setDataInfo() {
        DataInfo dataInfo = new DataInfo();
        dataInfo.setTemperature(temperature);
        dataInfo.setHumidity(humidity);
        dataInfo.setTime(System.currentTimeMillis());
        // Calls the callback directly, so alarm checks and database writes run on this thread.
        mCallbacks.OnRecvDataInfo(temperature, humidity);

    }

    /**
     * Picks a direction with nextInt(2) and a step of 0 to 9. Example: 280 becomes a value from
     * 271 to 289.
     */
    private int setRandomData(int data) {
        if (new Random().nextInt(2) == 0) {
            data = data - new Random().nextInt(10);
        } else {
            data = data + new Random().nextInt(10);
        }
        return data;
    }

    private void sleep(int time) {
        // An interrupt is only printed and the loop continues; only stopData ends it.
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
