// Stand-in for com.calnelor.phoenix.tools.transaction.TransactionalEventService from the phoenix tools jar: runs work on another
// thread in a new transaction once the current transaction has committed (at once when no transaction is active).
package com.calnelor.phoenix.tools.transaction;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

@Component
public class TransactionalEventService {
    private static final Logger log = LoggerFactory.getLogger(TransactionalEventService.class);
    private final TransactionTemplate newTx;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public TransactionalEventService(PlatformTransactionManager transactionManager) {
        this.newTx = new TransactionTemplate(transactionManager);
        this.newTx.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
    }

    public void callNewAsyncTxAfterCommit(Runnable work) {
        Runnable async = () -> executor.execute(() -> {
            try {
                newTx.executeWithoutResult(s -> work.run());
            } catch (RuntimeException e) {
                log.error("async work after commit failed", e);
            }
        });
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    async.run();
                }
            });
        } else {
            async.run();
        }
    }
}
