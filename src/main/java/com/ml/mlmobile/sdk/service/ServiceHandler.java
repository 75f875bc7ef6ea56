/*
 * Keeps a static registry of running tasks, indexed once by task id and once by activity name then
 * task id, so tasks can be cancelled one at a time or per activity. Tasks add themselves before
 * running and remove themselves after finishing, and both cancel methods unregister what they
 * cancel. The maps are not synchronized, so calls are expected from one thread.
 */
package com.ml.mlmobile.sdk.service;

import java.util.HashMap;

public class ServiceHandler {

        /**
         * Each registered task sits in both maps until removed.
         */
        private static HashMap<String,BaseServiceAsyncTask> tasks = new HashMap<String, BaseServiceAsyncTask>();
        private static HashMap<String,HashMap<String,BaseServiceAsyncTask>> activityTasks = new HashMap<String,HashMap<String,BaseServiceAsyncTask>>();

        public static void addTask(String activity, BaseServiceAsyncTask task) {
            tasks.put(task.getId(),task);
            // The first task for an activity creates that activity's inner map.
            if(activityTasks.get(activity) == null) {
                HashMap<String,BaseServiceAsyncTask> taskHash = new HashMap<String,BaseServiceAsyncTask>();
                taskHash.put(task.getId(), task);
                activityTasks.put(activity,taskHash);
            } else {
                activityTasks.get(activity).put(task.getId(),task);
            }
        }

        public static void removeTask(BaseServiceAsyncTask task) {
            tasks.remove(task.getId());
            /*Removes the task from the tasks of its activity*/
            for(String activity : activityTasks.keySet()) {
                if(activityTasks.get(activity).get(task.getId()) != null) {
                    activityTasks.get(activity).remove(task.getId());
                    /*If the activity is empty, removes it*/
                    if(activityTasks.get(activity).size() == 0) {
                        activityTasks.remove(activity);
                    }
                    break;
                }
            }
        }

        public static void cancelTask(String id) {
            BaseServiceAsyncTask task = tasks.get(id);
            if(task != null) {
                // Interrupts the worker if it is running. A cancelled AsyncTask skips
                // onPostExecute, so it is unregistered here; an unknown id does nothing.
                task.cancel(true);
                removeTask(task);
            }
        }

        public static void cancelTasks(String activity) {
            if(activityTasks.get(activity) != null) {
                for(String taskId : activityTasks.get(activity).keySet()) {
                    // Only the flat map is changed while iterating, leaving the inner map's key
                    // set intact until the whole entry is dropped below.
                    BaseServiceAsyncTask task = tasks.remove(taskId);
                    if(task != null) {
                        task.cancel(true);
                    }
                }
                activityTasks.remove(activity);
            }
        }



}
