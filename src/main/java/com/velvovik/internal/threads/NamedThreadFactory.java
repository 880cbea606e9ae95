/*
 * Creates threads under one of three naming schemes chosen by kind: numbered CASHandler threads in
 * a fixed thread group, gads threads made by the default factory, or AdWorker threads tagged with
 * a prefix string. The target field holds the thread group, the wrapped factory or the prefix to
 * match kind, and an atomic counter numbers threads per instance.
 */
package com.velvovik.internal.threads;

import com.microsoft.clarity.Qf.k;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    public final int kind;

    public final Object target;

    public final AtomicInteger counter;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.target = Executors.defaultThreadFactory();
                // Starts at 1 because this kind uses getAndIncrement, so the first thread is
                // gads-1.
                this.counter = new AtomicInteger(1);
                break;
            default:
                // Starts at 0 because kind 0 uses incrementAndGet, so the first thread is
                // CASHandler-1.
                this.counter = new AtomicInteger(0);
                SecurityManager s = System.getSecurityManager();
                // Without a security manager the group of the constructing thread is used.
                this.target = k.b(s, null) ?
                        Thread.currentThread().getThreadGroup() : s.getThreadGroup();
                break;
        }
    }

    public NamedThreadFactory(String prefix) {
        this.kind = 2;
        this.target = prefix;
        this.counter = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (this.kind) {
            case 0:
                k.f(r, "r");
                ThreadGroup g = (ThreadGroup) this.target;
                String name = "CASHandler-" + this.counter.incrementAndGet();
                Thread newThread = new Thread(g, r, name, 0L);
                // Threads are made non-daemon with priority 1, the lowest Java priority, whatever
                // the group default.
                if (newThread.isDaemon()) {
                    newThread.setDaemon(false);
                }
                if (newThread.getPriority() != 1) {
                    newThread.setPriority(1);
                }
                return newThread;

            case 1:
                Thread newThread2 = ((ThreadFactory) this.target).newThread(r);
                int number = this.counter.getAndIncrement();
                int size2 = String.valueOf(number).length();
                // Capacity is the five characters of gads- plus the digits of number.
                StringBuilder sb = new StringBuilder(size2 + 5);
                sb.append("gads-");
                sb.append(number);
                newThread2.setName(sb.toString());
                return newThread2;
            default:
                int number2 = this.counter.getAndIncrement();
                int size = String.valueOf(number2).length();
                StringBuilder sb2 = new StringBuilder(com.microsoft.clarity.Fb.a.d(12, size, (String) this.target));
                sb2.append("AdWorker(");
                sb2.append((String) this.target);
                sb2.append(") #");
                sb2.append(number2);
                // With prefix load the first thread is named AdWorker(load) #1.
                return new Thread(r, sb2.toString());
        }
    }
}
