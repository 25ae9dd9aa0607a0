/*
 * Groups upload jobs by their data endpoint and returns one EndpointUploadGroup per endpoint, with
 * that endpoint's jobs ordered by UploadJobComparator. Jobs with an empty endpoint are logged by
 * task name and left out of every group.
 */
package io.neun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class UploadJobDataMapper implements Mapper {
   @Override
   public final Object groupByEndpoint(Object items) {
      Iterable jobs = (List) items;
      HashMap endpointMap = new HashMap<>();

      for (UploadJobData job : (Iterable<UploadJobData>) jobs) {
         String endpoint = job.getDataEndpoint();
         // A null endpoint would throw at length(); only an empty string takes the logging branch.
         if (endpoint.length() > 0) {
            ArrayList endpointJobs = (ArrayList) endpointMap.get(endpoint);
            if (endpointJobs == null) {
               endpointJobs = ic0.g(new UploadJobData[]{job});
            } else {
               endpointJobs.add(job);
            }

            endpointMap.put(endpoint, endpointJobs);
         } else {
            Logger2.log("UploadJobDataMapper", jz3.k("No valid endpoint for ", job.getTaskName()));
         }
      }

      // Groups come out in HashMap key order, which does not follow the order of the jobs.
      Iterable endpoints = endpointMap.keySet();
      ArrayList groups = new ArrayList<>(jc0.v(endpoints, 10));

      for (String endpoint : (Iterable<String>) endpoints) {
         List endpointJobs = (List) endpointMap.get(endpoint);
         List sortedJobs;
         if (endpointJobs == null) {
            sortedJobs = ic0.k();
         } else {
            sortedJobs = qc0.V0(endpointJobs, new UploadJobComparator<>());
         }

         groups.add(new EndpointUploadGroup(endpoint, sortedJobs));
      }

      return groups;
   }
}
