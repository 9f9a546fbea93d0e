/*
 * Runs resource jobs chunk by chunk while capping how many chunks are in flight at once. Callers
 * and dispatcher callbacks never touch job state directly. schedule, success, error and the
 * priority callback each wrap their request in a Command and put it on an unbounded queue. One
 * daemon thread, started by the constructor, takes those commands in order. It then updates a
 * priority queue of jobs and an outstanding-chunk count that only it uses, and refills free slots
 * by pulling chunks from the highest-priority job and handing them to the dispatcher.
 */
package com.ralvilin.commons.resource.job.impl;

import com.ralvilin.commons.resource.chunk.IResourceChunk;
import com.ralvilin.commons.resource.chunk.IResourceIdAdapter;
import com.ralvilin.commons.resource.chunk.IResourceMetadata;
import com.ralvilin.commons.resource.job.IChunkDispatcher;
import com.ralvilin.commons.resource.job.IResourceJob;
import com.ralvilin.commons.resource.job.IResourceJobScheduler;

import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceJobScheduler<T> implements IResourceJobScheduler<T> {

   private static final Logger logger = LoggerFactory.getLogger(ResourceJobScheduler.class);
   /**
    * Unbounded, so put never waits for space, though it still throws if the calling thread is
    * already interrupted.
    */
   private final BlockingQueue<Command<T>> commandQueue = new LinkedBlockingQueue<Command<T>>();
   private final IResourceIdAdapter<T> resourceIdAdapter;

   public ResourceJobScheduler(final IResourceJobScheduler.Config config,
                               final IChunkDispatcher<T>          chunkDispatcher,
                               final IResourceIdAdapter<T>        resourceIdAdapter) {

      this.resourceIdAdapter = resourceIdAdapter;

      // The worker thread is started from the constructor and loops forever; as a daemon it
      // doesn't keep the JVM from exiting.
      Thread thread = new Thread(new Runnable() {

         // Chunks handed to the dispatcher and not yet settled. It is read and written only on the
         // worker thread. It rises in processQueue, falls on success or a final error, and is left
         // as is across a retry because the retried chunk keeps its slot.
         private       int                        outstandingChunks;
         // Jobs with a higher priority value come first
         private final Queue<IResourceJob<T>>     jobQueue          = new PriorityQueue<IResourceJob<T>>(10, new Comparator<IResourceJob<T>>() {

            @Override
            public int compare(IResourceJob<T> lhs, IResourceJob<T> rhs) {
               // Priorities are looked up from the job's current resource id on every comparison,
               // so changing that id only reorders the job once it is removed and re-added.
               Integer leftPriority  = resourceIdAdapter.getPriority(lhs.getResourceMetadata().getResourceId());
               Integer rightPriority = resourceIdAdapter.getPriority(rhs.getResourceMetadata().getResourceId());
               return rightPriority.compareTo(leftPriority);
            }
         });

         @Override
         public void run() {
            while (true) {
               try {
                  // Blocks until a command arrives, so commands are handled strictly in arrival
                  // order.
                  Command<T> command = commandQueue.take();
                  IResourceJob<T> job = command.getResourceJob();
                  Command.Type commandType = command.getType();
                  T resourceId = job.getResourceMetadata().getResourceId();
                  switch (commandType) {
                     case SCHEDULED_JOB:
                        logger.debug("Adding new {} job for resource: {}", job.getType(), resourceId);
                        jobQueue.add(job);
                        break;

                     case CANCEL_JOB:
                        logger.debug("Canceling {} job for resource: {}", job.getType(), resourceId);
                        jobQueue.remove(job);
                        job.getReducer().abort(resourceId);
                        break;

                     case UPDATE_JOB_PRIORITY:
                        logger.debug("Updating priority of {} job for resource: {}", job.getType(), resourceId);
                        // PriorityQueue does not reorder an element whose key changed, so remove
                        // followed by add puts the job where its new priority belongs.
                        jobQueue.remove(job);
                        jobQueue.add(job);
                        break;

                     case CHUNK_SUCCESS:
                        IResourceChunk succeededChunk = command.getChunk();
                        logger.debug("Chunk processed successfully, resource: {}, chunk state: {}, chunk offset: {}, chunk size: {}",
                              resourceId, succeededChunk.getState(), succeededChunk.getOffset(), succeededChunk.getSize());
                        job.getReducer().reduce(resourceId, succeededChunk);
                        // Frees the slot this chunk held, which processQueue below can refill at
                        // once.
                        outstandingChunks--;
                        break;

                     case CHUNK_ERROR:
                        IResourceChunk failedChunk = command.getChunk();
                        logger.warn("Chunk error, resource: {}, chunk state: {}, chunk offset: {}, chunk size: {}",
                              resourceId, failedChunk.getState(), failedChunk.getOffset(), failedChunk.getSize());
                        // The reducer sees every failed chunk before the branch below chooses
                        // between retry, not found and failure.
                        job.getReducer().reduce(resourceId, failedChunk);
                        if (failedChunk.isUnavailable()) {
                           int retriesCount = job.getRetriesCount();
                           int maxRetries = config.maxChunkRetriesPerJob();
                           // The count is read from the job, not the chunk. With
                           // maxChunkRetriesPerJob at 3, a job whose count has reached 3 is failed
                           // and dropped instead of retried.
                           if (retriesCount >= maxRetries) {
                              logger.debug("Retry limit reached for chunk from {} job for resource: {}, chunk state: {}, " +
                                    "chunk offset: {}, retriesCount: {}, maxRetries: {}",
                                    job.getType(), resourceId, failedChunk.getOffset(), failedChunk.getSize(), retriesCount, maxRetries);
                              job.getReducer().fail(resourceId);
                              outstandingChunks--;
                              jobQueue.remove(job);
                           } else {
                              logger.debug("Retrying chunk from {} job for resource: {}, chunk state: {}, " +
                                    "chunk offset: {}, retriesCount: {}, maxRetries: {}",
                                    job.getType(), resourceId, failedChunk.getOffset(), failedChunk.getSize(), retriesCount, maxRetries);
                              job.retry();
                              // The same chunk is sent again without touching outstandingChunks,
                              // since its slot was never released.
                              chunkDispatcher.dispatch(job, failedChunk, ResourceJobScheduler.this);
                           }
                        } else if (failedChunk.isNotFound()) {
                           job.getReducer().notFound(resourceId);
                           outstandingChunks--;
                           jobQueue.remove(job);
                        } else {
                           job.getReducer().fail(resourceId);
                           outstandingChunks--;
                           jobQueue.remove(job);
                        }
                        break;

                     default:
                        logger.error("Unknown scheduler command: {}", commandType);
                        break;
                  }
                  // Runs after every command, so a newly scheduled job starts at once and slots
                  // freed by finished or failed chunks are refilled.
                  processQueue();
               } catch (InterruptedException e) {
                  // An interrupt while waiting is only logged, and the loop goes back to take.
                  logger.error("Unable to handle success", e);
               }
            }
         }

         private void processQueue() {
            int maxOutstandingChunks = config.maxOutstandingChunks();
            logger.debug("Processing queue, jobs in queue: {}, maxOutstandingChunks: {}, outstandingChunks: {}",
                  jobQueue.size(), maxOutstandingChunks, outstandingChunks);
            if (jobQueue.isEmpty()) {
               logger.debug("Queue is empty");
               return;
            }
            // Free slots for this pass. For example, with maxOutstandingChunks 8 and 5
            // outstanding, up to 3 chunks go out, and if none are free the loop below never runs.
            int maxNewChunks = maxOutstandingChunks - outstandingChunks;
            int scheduledChunks = 0;
            while (scheduledChunks < maxNewChunks) {
               IResourceJob<T> job = jobQueue.peek();
               if (job == null) {
                  return;
               }
               // Asks the head job for no more than the remaining budget; it may return fewer.
               List<IResourceChunk> newChunks = job.getChunks(maxNewChunks - scheduledChunks);
               T resourceId = job.getResourceMetadata().getResourceId();
               logger.debug("Scheduled {} new chunks from {} job for resource: {}", newChunks.size(), job.getType(), resourceId);
               for (IResourceChunk chunk : newChunks) {
                  outstandingChunks++;
                  chunkDispatcher.dispatch(job, chunk, ResourceJobScheduler.this);
               }
               scheduledChunks += newChunks.size();
               // A job with nothing left to hand out is dropped, so the next peek reaches the next
               // job by priority instead of asking the same one again.
               if (newChunks.size() == 0) {
                  logger.debug("No chunks were scheduled, removing {} job for resource: {}", job.getType(), resourceId);
                  jobQueue.remove(job);
               }
            }
         }
      });
      thread.setDaemon(true);
      thread.start();
   }

   @Override
   public ControlCallback<T> schedule(IResourceJob<T> job) {
      try {
         commandQueue.put(new Command<T>(Command.Type.SCHEDULED_JOB, job));
         return new ControlCallbackImpl(job);
      } catch (InterruptedException e) {
         logger.error("Unable to schedule a schedule job command", e);
         throw new RuntimeException("Unable to schedule a schedule job command", e);
      }
   }

   /**
    * Reported by the dispatcher, which receives this scheduler with every chunk. On interruption
    * the command is still queued and the interrupt status is restored.
    */
   @Override
   public void success(IResourceJob<T> job, IResourceChunk chunk) {
      try {
         commandQueue.put(new Command<T>(Command.Type.CHUNK_SUCCESS, job, chunk));
      } catch (InterruptedException e) {
         // The queue is unbounded, so offer always succeeds without waiting.
         commandQueue.offer(new Command<T>(Command.Type.CHUNK_SUCCESS, job, chunk));
         Thread.currentThread().interrupt();
      }
   }

   /**
    * Same hand-off as success, but the worker then picks retry, not found or failure from the
    * chunk's state.
    */
   @Override
   public void error(IResourceJob<T> job, IResourceChunk chunk) {
      try {
         commandQueue.put(new Command<T>(Command.Type.CHUNK_ERROR, job, chunk));
      } catch (InterruptedException e) {
         // The queue is unbounded, so offer always succeeds without waiting.
         commandQueue.offer(new Command<T>(Command.Type.CHUNK_ERROR, job, chunk));
         Thread.currentThread().interrupt();
      }
   }

   /**
    * Message from any thread to the worker. chunk is set only by the three-argument constructor,
    * used for CHUNK_SUCCESS and CHUNK_ERROR, and is null for job-level commands.
    */
   static final class Command<T> {

       enum Type {
          SCHEDULED_JOB,
          CANCEL_JOB,
          UPDATE_JOB_PRIORITY,
          CHUNK_SUCCESS,
          CHUNK_ERROR
       }

       private final Type             type;
       private final IResourceJob<T> resourceJob;
       private final IResourceChunk   chunk;

       Command(Type type, IResourceJob<T> resourceJob) {
          this.type = type;
          this.resourceJob = resourceJob;
          this.chunk = null;
       }

       Command(Type type, IResourceJob<T> resourceJob, IResourceChunk chunk) {
          this.type = type;
          this.resourceJob = resourceJob;
          this.chunk = chunk;
       }

       Type getType() {
          return type;
       }

       IResourceJob<T> getResourceJob() {
          return resourceJob;
       }

       IResourceChunk getChunk() {
          return chunk;
       }
    }


   /**
    * Returned by schedule so the caller can steer its job later; as an inner class it posts to
    * this scheduler's command queue.
    */
   class ControlCallbackImpl implements ControlCallback<T> {

      private final IResourceJob<T> resourceJob;

      ControlCallbackImpl(IResourceJob<T> resourceJob) {
         this.resourceJob = resourceJob;
      }

      @Override
      public void updatePriority(T resourceId) {
         IResourceMetadata<T> resourceMetadata = resourceJob.getResourceMetadata();
         // The id is swapped only when the current id's priority value exceeds the new one's. For
         // example, current 5 and new 3 makes the swap, while new 7 changes nothing.
         if (resourceIdAdapter.getPriority(resourceMetadata.getResourceId()) > resourceIdAdapter.getPriority(resourceId)) {
            resourceMetadata.updateResourceId(resourceId);
            try {
               // The id has already changed on the caller's thread; this command makes the worker
               // re-sort the job, since the queue will not notice on its own.
               commandQueue.put(new Command<T>(Command.Type.UPDATE_JOB_PRIORITY, resourceJob));
            } catch (InterruptedException e) {
               logger.error("Unable to schedule update priority command", e);
            }
         }
      }
   }


}
