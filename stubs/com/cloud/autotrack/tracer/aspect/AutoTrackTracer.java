// Stand-in for the auto-track analytics SDK's click aspect: it records nothing and only lets the click proceed.
package com.cloud.autotrack.tracer.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

public class AutoTrackTracer {
    private static final AutoTrackTracer INSTANCE = new AutoTrackTracer();

    public static AutoTrackTracer getInstance() {
        return INSTANCE;
    }

    public static AutoTrackTracer aspectOf() {
        return INSTANCE;
    }

    public Object traceClick(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    public Object aroundOnClick(ProceedingJoinPoint joinPoint) {
        return traceClick(joinPoint);
    }

    public Object aroundClick(ProceedingJoinPoint joinPoint) {
        return traceClick(joinPoint);
    }
}
