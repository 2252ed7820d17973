/*
 * Two components for scanning, named eagerService and lazyService by default.
 */
package alrelix.sample;

import org.springframework.stereotype.Component;

@Component
public class EagerService {
}

@Component
class LazyService {
}
