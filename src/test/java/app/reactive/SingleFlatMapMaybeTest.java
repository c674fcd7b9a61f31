/*
 * Checks that SingleFlatMapMaybe emits the inner Maybe's value: source 1 mapped to v + 1 yields
 * exactly 2, then completes.
 */
package app.reactive;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;
import org.junit.Test;

public class SingleFlatMapMaybeTest {
    @Test
    public void innerMaybeValueReachesDownstream() {
        new SingleFlatMapMaybe<Integer, Integer>(Single.just(1), v -> Maybe.fromCallable(() -> v + 1))
                .test().assertResult(2);
    }
}
