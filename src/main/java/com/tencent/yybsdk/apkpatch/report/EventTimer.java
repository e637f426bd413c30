/*
 * Measures how long events take, keyed by a main event (1 to 6) and a sub event (-1 or 10000 to
 * 10005), and adds up time across repeated start and stop pairs. startEvent sets the first start
 * time once and moves the last start time on each call. stopEvent sets the end time and adds the
 * time since the last start to the duration. getEventRecord returns the stored record, or a copy
 * closed at the current time while the event is running. For sub event -1 with no entry of its
 * own, it returns a total over the main event's sub events.
 */
package com.tencent.yybsdk.apkpatch.report;

import com.tencent.yybsdk.apkpatch.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class EventTimer {
   /**
    * One record per main and sub event pair; records are never removed here, so repeated start and
    * stop calls keep adding to the same record.
    */
   private Map<EventKey, EventRecord> eventMap = new HashMap<EventKey, EventRecord>();

   // Returns 2 for a known event pair, 1 for an unknown sub event and -1 for an unknown main event.
   private int validateEvent(int mainEvent, int subEvent) {
      int result = -1;
      switch(mainEvent) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
         switch(subEvent) {
         case -1:
         case 10000:
         case 10001:
         case 10002:
         case 10003:
         case 10004:
         case 10005:
            result = 2;
            break;
         default:
            Logger.d("TimerUtil", "no such subEvent " + subEvent);
            result = 1;
         }
         break;
      default:
         Logger.d("TimerUtil", "no such mainEvent " + mainEvent);
      }

      return result;
   }

   public void startEvent(int mainEvent) {
      // -1 stands for the main event as a whole and is accepted by validateEvent as a known sub
      // event.
      this.startEvent(mainEvent, -1);
   }

   public void startEvent(int mainEvent, int subEvent) {
      int result = this.validateEvent(mainEvent, subEvent);
      // Unknown main or sub events are only logged; nothing is recorded.
      if(result == 0 || result == 2) {
         EventKey key = new EventKey(mainEvent, subEvent);
         long now = System.currentTimeMillis();
         // A restart keeps the first start time and moves only the last start, so the next stop
         // adds only the new interval.
         if(this.eventMap.containsKey(key)) {
            this.eventMap.get(key).setLastStartTime(now);
         } else {
            EventRecord record = new EventRecord(key);
            record.setStartTime(now);
            record.setLastStartTime(now);
            this.eventMap.put(key, record);
         }
      } else {
         Logger.d("TimerUtil", "event validate result is " + result);
      }

   }

   public void stopEvent(int mainEvent) {
      this.stopEvent(mainEvent, -1);
   }

   public void stopEvent(int mainEvent, int subEvent) {
      int result = this.validateEvent(mainEvent, subEvent);
      if(result == 0 || result == 2) {
         EventKey key = new EventKey(mainEvent, subEvent);
         // Stopping an event that was never started is logged and ignored.
         if(this.eventMap.containsKey(key)) {
            EventRecord record = this.eventMap.get(key);
            long lastStartTime = record.getLastStartTime();
            long now = System.currentTimeMillis();
            record.setEndTime(now);
            // Example: start at 1000, stop at 1500 gives 500; start at 2000, stop at 2300 gives
            // 800 with start time still 1000. A second stop at 2400 without a restart measures
            // again from 2000, giving 1200.
            record.setDuration(now - lastStartTime + record.getDuration());
         } else {
            Logger.d("TimerUtil", "no such event (" + mainEvent + "," + subEvent + ") in the map");
         }
      } else {
         Logger.d("TimerUtil", "event validate result is " + result);
      }

   }

   public EventRecord getEventRecord(int mainEvent) {
      return this.getEventRecord(mainEvent, -1);
   }

   /**
    * Returns null for an unknown pair, or for a named sub event that was never started.
    */
   public EventRecord getEventRecord(int mainEvent, int subEvent) {
      EventRecord record = null;
      int result = this.validateEvent(mainEvent, subEvent);
      if(result != 0 && result != 2) {
         Logger.d("TimerUtil", "event validate result is " + result);
      } else {
         EventKey key = new EventKey(mainEvent, subEvent);
         if(this.eventMap.containsKey(key)) {
            record = this.eventMap.get(key);
            boolean running;
            // An end time below the last start time means the event has not been stopped yet, so a
            // copy closed at the current time is returned.
            if(record.getEndTime() < record.getLastStartTime()) {
               running = true;
            } else {
               running = false;
            }

            if(running) {
               long now = System.currentTimeMillis();
               // A new record is built so the stored end time and duration stay as they were; e.g.
               // last start 2000, stored duration 500, now 2300 gives 800.
               EventRecord current = new EventRecord(key);
               current.setStartTime(record.getStartTime());
               current.setLastStartTime(record.getLastStartTime());
               current.setEndTime(now);
               long duration = record.getDuration();
               current.setDuration(now - record.getLastStartTime() + duration);
               record = current;
            }
         } else if(subEvent == -1) {
            // Aggregate all sub events recorded under this main event.
            EventRecord total = new EventRecord(key);
            long startTime = Long.MAX_VALUE;
            long duration = 0L;
            long endTime = Long.MIN_VALUE;
            Iterator<Entry<EventKey, EventRecord>> iterator = this.eventMap.entrySet().iterator();

            while(iterator.hasNext()) {
               Entry<EventKey, EventRecord> entry = iterator.next();
               if(entry.getKey().getMainEvent() == key.getMainEvent()) {
                  duration += entry.getValue().getDuration();
                  startTime = Math.min(startTime, entry.getValue().getStartTime());
                  endTime = Math.max(endTime, entry.getValue().getEndTime());
               }
            }

            total.setDuration(duration);
            total.setStartTime(startTime);
            total.setEndTime(endTime);
            record = total;
         }
      }

      return record;
   }
}
