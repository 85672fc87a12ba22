/*
 * Provides deterministic integer mixing routines that turn strings, int and long arrays, doubles,
 * maps, matrices and single ints into hash-like numbers, digest keys, bucket counts, split pieces
 * and sorted derived values. Most methods start a few local accumulators from the state field and
 * a fixed per-method constant. They walk arrays and strings only up to a capped prefix (32 or 64
 * elements, 16 by 16 for matrices) and fold each element in, so later outputs depend on earlier
 * ones. No method assigns state or seed, so the same state and arguments always give the same
 * result, and calls may come in any order. Only seededMix reaches outside the class, through
 * HashMixer6.
 */
package app.hash;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash21.HashMixer6;

/**
 * Final, so the routines cannot be overridden; apart from the two fields every method works only
 * on locals.
 */
public final class MixHasher3 {
    /**
     * Set once by the constructor to the same fixed value for every instance and never changed
     * afterwards.
     */
    public final long seed;
    /**
     * Shared input to every method: each one mixes it into its starting accumulators and often
     * again inside later rounds. It is public and mutable, so assigning it changes every later
     * result; every new instance starts from the same value.
     */
    public int state = 464180;

    public MixHasher3() {
        this.seed = 731959577L;
    }

    /**
     * Returns 11 counters; each of the first 64 chars adds a weight of 1 to 4 to one counter
     * picked by the running mix, so the counts sum to between n and 4n for n processed chars. Null
     * or empty text gives 11 zeros.
     */
    public int[] bucketCounts(String text) {
        // The three locals are the running mix; they start from state and a per-method constant,
        // so each method's stream differs from the others even for equal input.
        int localState = state;
        int localSrc = Integer.reverse(localState) ^ 0x2BA0D3ED;
        int localScaled = 0x2BA0D3ED;
        // Null is treated as empty text, so the loop runs zero times.
        if (text == null) text = "";
        // Only the first 64 chars count; anything past them has no effect on the result.
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int k = 0;
            // Three rounds, each taking one of two updates depending on a signed comparison that
            // may wrap around.
            while (k < 3) {
                if (localSrc - state >= localState) {
                    localState -= Integer.reverseBytes(localSrc) ^ localState;
                } else {
                    localSrc ^= localSrc << (state & 0x1F);
                }
                k++;
            }
            int hash = (localState + ch) * 715;

            // Only the low two bits of hash choose the update, so exactly one of cases 0 to 3 runs
            // per char.
            switch (hash & 3) {
                case 0:
                    localScaled -= localState ^ localSrc;
                    break;
                case 1:
                    localSrc = localScaled * state - (localScaled >>> (state & 0x1F));
                    break;
                case 2:
                    localScaled ^= (localSrc ^ ch) - (localScaled >>> (ch & 0x1F));
                    break;
                case 3:
                    localState -= state ^ localSrc;
                    break;
                default:
                    localSrc ^= ((localState | ch) ^ localState & 0x8A) - (localScaled - localState);
                    break;
            }
            // Each char feeds localScaled here through localState * ch, so changing or reordering
            // chars moves the later buckets as well.
            localScaled = localScaled - (localState >>> (localScaled & 0x1F)) + localState * ch;
            int mixed = localState ^ (Integer.highestOneBit(state) ^ localSrc ^ localState - ch);
            localState = mixed ^ mixed - ch;
            localSrc ^= ((localSrc | localSrc) ^ localSrc & 0x3B5) + (localState ^ localSrc);
            int h = Integer.rotateLeft(localScaled, 12) ^ localState ^ localSrc;
            // Clearing the sign bit before % 11 keeps the index in 0..10; for h = -1 the masked
            // value is 2147483647 and 2147483647 % 11 = 1, so bucket 1 gains 1 to 4.
            buckets[(h & Integer.MAX_VALUE) % 11] += (localSrc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups transformed values into buckets keyed 0..5. Only the first 32 values are read, from
     * index n - 1 down to 0, and each stored number is value ^ localSrc at that step, not the
     * input itself. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int localState = state;
        int localSrc = Integer.reverseBytes(localState) ^ 0x2BA0D251;
        int localScaled = 0x2BA0D251;
        // Capping at 32 and mapping null to 0 means values is never indexed when it is null.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order they first received a value, so iterating the
        // result is repeatable.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        int i = 0;
        while (i < n) {
            // Reverse traversal: for n = 3 the loop reads values[2], values[1], values[0].
            int value = values[n - 1 - i];
            int condition = localSrc + localState;
            int partial = localScaled - (condition * 331 - (Integer.reverseBytes(state) ^ localSrc));
            int partScaled = partial - (localSrc + partial);
            // Picks whether localSrc is reworked or localState absorbs the current value; of the
            // two, only the else branch reads value.
            if (condition <= partScaled) {
                partScaled ^= (partScaled >>> (state & 0x1F)) + (localSrc ^ localState);
                localSrc -= (Integer.reverseBytes(localState) ^ localState) + (partScaled - localSrc);
            } else {
                localState += (localSrc + value) * 367 + (localState + localState);
            }
            int folded = localState ^ partScaled * partScaled;
            localState = folded + (folded * localSrc ^ folded - partScaled);
            localScaled = partScaled - ((localState | partScaled) ^ localState & 0x1D3);
            // Masking the sign bit makes the remainder non-negative, so the key is always 0..5.
            int bucket = ((Integer.rotateLeft(localScaled, 16) + localSrc ^ localState) & Integer.MAX_VALUE) % 6;
            List<Integer> list = groups.get(bucket);
            // Lists are created lazily, so only buckets that actually receive a value appear as
            // keys.
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            // Equal input values are each added, possibly to different buckets, because the mix
            // has moved on between them.
            list.add(value ^ localSrc);
            i++;
        }
        return groups;
    }

    /**
     * Produces one output char per input char for the first 64 chars, read from last to first,
     * each in the range 32 to 95 (space through underscore). Null gives an empty string.
     */
    public String mixString(String input) {
        int localState = state;
        int localSrc = Integer.bitCount(localState) ^ 0x2BA0D239;
        int localScaled = 0x2BA0D239;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < n) {
            // Reads the capped input backwards: for "abc" the chars are processed c, b, a.
            char ch = input.charAt(n - 1 - i);
            localState -= localScaled >> (state & 0x1F);
            int s = localState & 0x1F;
            int mixed = localSrc + (localScaled >>> s ^ localState - localState);
            localSrc = mixed ^ (localScaled * mixed ^ (localScaled ^ mixed));
            // The body runs twice, as --eq goes from 2 to 1 to 0.
            int eq = 2;
            do {
                localScaled += (localState | localScaled) ^ localState & 0x2D7;
                localSrc -= localScaled ^ localScaled;
            } while (--eq > 0);
            // ch enters the mix only in this first branch, as a rotation distance taken from its
            // low five bits.
            if (Integer.rotateLeft(localSrc, localSrc & 0x1F) == localScaled) {
                int rotated = Integer.rotateLeft(localSrc, s);
                localScaled += Integer.rotateRight(localScaled, ch & 0x1F) ^ rotated;
                localSrc = localSrc + state + (localScaled - localScaled);
            } else {
                localState ^= localScaled - localSrc;
            }
            // & 0x3F yields 0..63 and adding 32 shifts it into 32..95; a masked value of 33, for
            // example, appends 'A' (65).
            int code = ((Integer.rotateLeft(localScaled, 12) - localSrc ^ localState) & 0x3F) + 32;
            out.append((char) code);
            i++;
        }
        return out.toString();
    }

    /**
     * Builds a new map whose keys are salt + original key + a hex digest and whose values are the
     * original values as text. Entries are handled in the input map's iteration order and the mix
     * carries from entry to entry, so the same key can get a different digest at a different
     * position. A null map gives an empty map.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String salt) {
        int localState = state;
        int localSrc = Integer.bitCount(localState) ^ 0x2BA0D311;
        int localScaled = 0x2BA0D311;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the value conversion below
            // does the same, so the output holds no null keys or values.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int mixed = localSrc ^ localScaled - localState - (Integer.highestOneBit(localScaled) ^ localScaled);
            localState += (Integer.bitCount(state) ^ mixed) + (localState << (localScaled & 0x1F));
            // The key's hashCode only steers which update runs here; it is not otherwise mixed in.
            if ((mixed + state) * 253 != keyHash) {
                int t = localScaled ^ localState - state - ((localScaled | mixed) ^ localScaled & 0x1D0);
                localScaled = t - ((t >>> (mixed & 0x1F)) - mixed * t);
            } else {
                mixed -= ((localState | state) ^ localState & 0xCB) - (localScaled - mixed);
            }
            int eq = 0;
            // Two passes, each folding mixed into either localState or localScaled depending on an
            // unsigned shift comparison.
            while (eq < 2) {
                if (localState >>> (state & 0x1F) == localScaled) {
                    localState = (localState + mixed) * 113 + (localScaled ^ mixed);
                } else {
                    localScaled += localState >> (state & 0x1F) ^ mixed - localScaled;
                }
                eq++;
            }
            localSrc = mixed - (Integer.reverse(localState) ^ localScaled ^ mixed - localScaled);
            localScaled -= localScaled + localState;
            // toHexString prints the int as unsigned hex without leading zeros, so the suffix has
            // 1 to 8 hex digits.
            String digest = salt + key + Integer.toHexString(Integer.rotateLeft(localScaled, 25) - localSrc ^ localState);
            // If two entries yield the same digest string, put keeps the later value while the key
            // keeps its first insertion position.
            out.put(digest, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, visited from last to first, into one long whose high 32 bits combine
     * all three accumulators and whose low 32 bits are localScaled. Null or empty input returns
     * the packing of the starting accumulators.
     */
    public long foldLongs(long[] values) {
        int localState = state;
        int localSrc = Integer.reverseBytes(localState) ^ 0x2BA0D383;
        int localScaled = 0x2BA0D383;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < n) {
            long raw = values[n - 1 - i];
            // XOR of the upper and lower halves reduces 64 bits to 32; raw = 0x0000000100000002L
            // folds to 1 ^ 2 = 3.
            int mixed = (int) (raw ^ (raw >>> 32));
            int k = 1;
            // The body runs exactly once, and k is already 0 when the test inside is evaluated.
            while (k > 0) {
                k--;
                if ((Integer.highestOneBit(k) ^ localState) >= localState) {
                    localScaled += localSrc << (localState & 0x1F);
                } else {
                    localState += (state ^ localState) + (localSrc + localSrc);
                }
            }
            int folded = localSrc - localState * localSrc;
            localState = localState - ((localState ^ mixed) + (folded ^ localState)) ^ Integer.rotateRight(localScaled, state & 0x1F);
            int sum = folded + (localScaled - mixed + (folded ^ folded));
            // sum + sum is wrapped int arithmetic, so a large positive sum that doubles past
            // Integer.MAX_VALUE goes negative and takes the second branch.
            localSrc = sum + sum > 1 ? (sum ^ mixed) - (localState - localScaled) : sum + Integer.rotateRight(localState, localScaled & 0x1F);
            i++;
        }
        // The left int is sign-extended to long and shifted into the high half, while localScaled
        // & 0xFFFFFFFFL fills the low half unsigned, so the halves never overlap; high -1 with
        // localScaled 5 gives 0xFFFFFFFF00000005L.
        return (long) (Integer.rotateLeft(localScaled, 17) ^ localState ^ localSrc) << 32 ^ localScaled & 0xFFFFFFFFL;
    }

    /**
     * Another key-digest builder: new keys are prefix + key + unsigned hex, values become text,
     * and the mix carries across entries in input order. Here the key's hashCode is multiplied
     * into localState in three rounds, so it feeds the digest arithmetic directly.
     */
    public Map<String, String> digestMapKeys(Map<String, String> map, String prefix) {
        int localState = state;
        int localSrc = Integer.reverseBytes(localState) ^ 0x2BA0D232;
        int localScaled = 0x2BA0D232;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        // A null prefix becomes empty text, so no "null" text is prepended.
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // Four rounds (i counts 4, 3, 2, 1) that churn localSrc and localState before the key
            // is used.
            int i = 4;
            do {
                localSrc = (localSrc + localSrc) * 961 - localSrc * state;
                localState ^= localSrc - localState - (Integer.reverse(localState) ^ localScaled);
            } while (--i > 0);
            int mixed = localScaled - (Integer.lowestOneBit(localSrc) ^ localScaled);
            localSrc += (mixed | localSrc) ^ mixed & 5 ^ (localState + mixed) * 709;
            int k = 3;
            // Three rounds, each mixing the key hash into localState and then localState into
            // mixed.
            while (k > 0) {
                k--;
                localState += Integer.rotateRight(localSrc, localSrc & 0x1F) - localSrc * keyHash;
                mixed ^= (localSrc + localSrc) * 647 + localState * localState;
            }
            int folded = mixed ^ ((mixed | mixed) ^ mixed & 0x272);
            int combined = folded + ((localState | localSrc) ^ localState & 0x307 ^ folded + state);
            localScaled = combined + ((state + localSrc) * 267 + (localSrc - combined));
            String digest = prefix + key + Integer.toHexString(Integer.rotateLeft(localScaled, 20) ^ localState ^ localSrc);
            out.put(digest, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns min(max(start, 0), 64) packed longs. start both seeds the mix through state ^ start
     * and sets the count, so start 0 or any negative start gives an empty list and start 100 gives
     * 64 elements.
     */
    public List<Long> generateSequence(int start) {
        int localState = state ^ start;
        int localSrc = Integer.reverseBytes(localState) ^ 0x2BA0D1ED;
        int localScaled = 0x2BA0D1ED;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, start));
        int i = 0;
        while (i < n) {
            // index runs from n - 1 down to 0 and feeds some updates, so the element order
            // matters.
            int index = n - 1 - i;
            int mixed = localState ^ (Integer.rotateLeft(localState, localScaled & 0x1F) ^ (localSrc ^ localState));
            // kind is the low two bits of a rotated localSrc, so one of the three cases or default
            // runs.
            int kind = Integer.rotateRight(localSrc, state & 0x1F) & 3;
            switch (kind) {
                case 0:
                    localSrc += localSrc ^ mixed;
                    break;
                case 1:
                    localScaled -= localScaled - state;
                    break;
                case 2:
                    localScaled ^= mixed ^ index ^ (localSrc + index) * 349;
                    break;
                default:
                    localScaled -= mixed - mixed - Integer.rotateLeft(localSrc, state & 0x1F);
                    break;
            }
            int acc = localSrc + (localSrc + localScaled) ^ mixed ^ (state + mixed) * 71;
            int j = 2;
            // Two rounds (j: 2, 1).
            do {
                acc += (localScaled + localScaled) * 287 + Integer.rotateRight(localScaled, index & 0x1F);
                localScaled = mixed - mixed;
            } while (--j > 0);
            localSrc = acc + (acc ^ acc ^ (acc ^ localScaled));
            localState = mixed - (index * mixed - (localSrc + mixed) * 815);
            // Same packing as the fold methods: high half from the mixed combination, low half
            // localScaled unsigned.
            long packed = (long) (Integer.rotateLeft(localScaled, 20) - localSrc ^ localState) << 32 ^ localScaled & 0xFFFFFFFFL;
            out.add(packed);
            i++;
        }
        return out;
    }

    /**
     * Combines a Euclidean GCD with a bit mix. The GCD operands are |a| and |b|, each raised by 1
     * to 256 taken from the mix, so both are at least 1, the loop ends and the GCD is at least 1.
     * That GCD is XORed with an int mix that is sign-extended to long, so a negative mix sets all
     * 32 high bits.
     */
    public long mixGcd(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.reverse(x) ^ 0x2BA0D4F5;
        int z = 0x2BA0D4F5 - (y - state);
        int w = y - (z >> (z & 0x1F));
        int t = x - (x - a ^ 0x9EA00000) - (Integer.rotateLeft(z, a & 0x1F) ^ w + a);
        int k = 0;
        // Four rounds refining t from z, w and state.
        while (k < 4) {
            int mixed = t + (z * z - (Integer.reverseBytes(w) ^ t));
            t = mixed - (state ^ w ^ (mixed ^ mixed));
            k++;
        }
        int tail = w - (((z | a) ^ z & 0x5F) - (t + t));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive: |(long) -2147483648|
        // is 2147483648, which an int cannot hold.
        long left = Math.abs((long) a) + (t & 0xFF) + 1L;
        long right = Math.abs((long) b) + (z & 0xFF) + 1L;
        // Euclid by remainders: starting from left 12 and right 18, the pairs go (18, 12), (12,
        // 6), (6, 0), leaving left = 6.
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (t ^ Integer.rotateLeft(z, 14) ^ tail);
    }

    /**
     * Key-digest builder where new keys are prefix + key + unsigned hex, values become text and
     * the mix carries across entries in input order. The key's hashCode sets a rotation and shift
     * distance and is also subtracted into localScaled.
     */
    public Map<String, String> hashEntries(Map<String, String> map, String prefix) {
        int localState = state;
        int localSrc = Integer.bitCount(localState) ^ 0x2BA0D1B2;
        int localScaled = 0x2BA0D1B2;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int keyHash = k.hashCode();
            int mixed = localSrc - (localState ^ localScaled);
            // The key hash's low five bits serve as both a rotate distance and a left-shift
            // amount.
            int s = keyHash & 0x1F;
            localSrc = mixed + (Integer.rotateRight(mixed, s) ^ localState + localScaled);
            int i = 0;
            // Two rounds, each XORing a scaled double of localSrc back into it.
            while (i < 2) {
                localSrc ^= (localSrc + localSrc) * 619;
                i++;
            }
            i = 0;
            while (i < 2) {
                // Unsigned shift of localState by its own low five bits; the result picks between
                // reducing localState and updating localSrc.
                if ((localState >>> (localState & 0x1F)) > 8) {
                    localState -= (Integer.highestOneBit(localState) ^ localSrc) - (localState << s);
                } else {
                    localSrc -= localState - localState - (localSrc + localState);
                }
                i++;
            }
            int t = localScaled + (state ^ localSrc);
            localScaled = t - (localSrc - keyHash + localState * t);
            String digest = prefix + k + Integer.toHexString(Integer.rotateLeft(localScaled, 19) + localSrc ^ localState);
            out.put(digest, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scans up to the first 32 values and returns the last index whose running checksum equals
     * target, or -1 if none match or values is null or empty. The checksum chains through every
     * earlier element, so its value at a position depends on all values before it.
     */
    public int indexOfMatch(int[] values, int target) {
        // target also seeds the mix, so changing it changes every checksum, not only the
        // comparison.
        int localState = state ^ target;
        int localSrc = Integer.reverseBytes(localState) ^ 0x2BA0D1B2;
        int localScaled = 0x2BA0D1B2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            Integer.rotateLeft(localScaled, localScaled & 0x1F);
            Integer.highestOneBit(localState);
            int j = 0;
            while (j < 4) {
                localState ^= (localState ^ localState) + (state + localSrc);
                j++;
            }
            int masked = (localSrc | value) ^ localSrc & 0x1F8;
            int mixed = localSrc ^ (masked + localState ^ localState + localState);
            localSrc = (mixed + masked) * 771 ^ (mixed ^ masked);
            localScaled = masked + Integer.rotateLeft(masked, masked & 0x1F);
            localState += value * localSrc ^ localScaled * value;
            // Later matches overwrite index, so the last matching position wins.
            if ((Integer.rotateLeft(localScaled, 6) - localSrc ^ localState) == target) index = i;
        }
        return index;
    }

    /**
     * Returns min(max(start, 0), 64) packed longs seeded from state ^ start; the high half mixes
     * all three accumulators and the low half is localScaled.
     */
    public List<Long> generateLongs(int start) {
        int localState = state ^ start;
        int localSrc = Integer.reverse(localState) ^ 0x2BA0D1DC;
        int localScaled = 0x2BA0D1DC;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, start));
        for (int i = 0; i < n; i++) {
            int index = n - 1 - i;
            int sum = localScaled + localSrc;
            localScaled = (localState ^ sum) + (sum + index) - localSrc * localState;
            int cycle = 4;
            // Four rounds, each rotating localState by state's low five bits and folding it into
            // localScaled; a rotation distance of 0 leaves localState unchanged.
            do {
                localState = Integer.rotateLeft(localState, state & 0x1F);
                localScaled ^= (localState | localScaled) ^ localState & 0x25C;
            } while (--cycle > 0);
            int j = 1;
            // Runs once.
            while (j > 0) {
                j--;
                localScaled -= localState + localSrc;
                localState -= state + localState - (localSrc ^ localScaled);
            }
            localState += localState + localScaled;
            long packed = (long) (Integer.rotateLeft(localScaled, 19) - localSrc ^ localState) << 32 ^ localScaled & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Derives one int per input (first 32 only) from a chained mix and returns those derived ints
     * sorted, ascending by default or descending when reverse is true; the input values themselves
     * are not returned. Null or empty input gives an empty array.
     */
    public int[] sortedCopy(int[] nums, boolean reverse) {
        int src = state;
        int scaled = Integer.reverse(src) ^ 0x2BA0D2D5;
        int far = 0x2BA0D2D5;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            src ^= value * far - (state + far) * 507;
            scaled = scaled + ((far >> (state & 0x1F)) + scaled * scaled) + (src + far);
            int j = 2;
            // Two rounds (j: 2, 1), each taking one of two updates.
            do {
                if ((state + src) * 891 != 1) {
                    scaled += (scaled | src) ^ scaled & 0x13D;
                } else {
                    src += ((src | src) ^ src & 0xD2) - (far - j);
                }
            } while (--j > 0);
            sorted[i] = Integer.rotateLeft(far, 12) + scaled ^ src;
        }
        // Insertion sort: each key shifts larger (or, with reverse, smaller) earlier entries one
        // slot right. Ascending [5, 2, 4] becomes [2, 5, 4] and then [2, 4, 5].
        for (int i = 1; i < n; i++) {
            int key = sorted[i];
            int j = i - 1;
            // The strict comparison stops the shift at an equal value, so equal values keep their
            // relative order.
            while (j >= 0 && (reverse ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Mixes a, b and state into one int; a also enters on its own in several terms, while b enters
     * only through b ^ a ^ state.
     */
    public int mixPair(int a, int b) {
        int x = Integer.reverse(b ^ a ^ state) ^ 0x2BA0D222;
        int y = 0x2BA0D222 - ((x + x) * 519 - (x + a) * 659);
        int shift = x & 0x1F;
        int z = Integer.rotateLeft(x - state ^ x >>> shift ^ ((y | state) ^ y & 0x10) - ((x | y) ^ x & 0x2C0), shift) ^ y - a;
        int cycle = 0;
        // Runs once, with cycle 0.
        while (cycle < 1) {
            if (Integer.rotateLeft(y, z & 0x1F) != y) {
                z = Integer.bitCount(a) ^ x;
            } else {
                // With cycle 0, bitCount(cycle) is 0, so this sets x to 0.
                x ^= Integer.bitCount(cycle) ^ x;
            }
            cycle++;
        }
        return Integer.rotateLeft(y, 21) - x ^ z;
    }

    /**
     * Returns min(max(start, 0), 64) packed longs; each low half is mixed and each high half
     * combines a rotation of mixed with localState and localSrc.
     */
    public List<Long> expandLongs(int start) {
        int localState = state ^ start;
        int localSrc = 0x2BA0D2B6 ^ Integer.reverseBytes(localState);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, start));
        for (int i = 0; i < n; i++) {
            // localSrc is not reassigned inside the loop, so change from element to element comes
            // through localState.
            int mixed = localSrc + localState + state * localSrc;
            int acc = (localState ^ localSrc) - (localState >>> (mixed & 0x1F));
            int k = 3;
            // Three rounds (k: 3, 2, 1).
            do {
                acc = (acc ^ mixed - acc + (state + acc)) + mixed * mixed;
            } while (--k > 0);
            localState = acc - (mixed >> (localSrc & 0x1F));
            long packed = (long) (Integer.rotateLeft(mixed, 4) ^ localState ^ localSrc) << 32 ^ mixed & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in forward order into one packed long; each long is first reduced to 32
     * bits by XORing its halves.
     */
    public long foldLongArray(long[] values) {
        int localState = state;
        int localSrc = Integer.bitCount(localState) ^ 0x2BA0D140;
        int localScaled = 0x2BA0D140;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long item = values[i];
            int folded = (int) (item ^ (item >>> 32));
            localScaled = (localScaled | localSrc) ^ localSrc & 0x131 ^ Integer.rotateRight(localState, localState & 0x1F);
            // localSrc + folded == folded holds exactly when localSrc is 0, wraparound included,
            // so the first branch runs only for a zero localSrc.
            if (localSrc + folded == folded) {
                localSrc += localSrc - folded - (state + localScaled);
                localState = localState + localScaled ^ localScaled + folded;
            } else {
                localScaled += localState * localState - (Integer.reverseBytes(localScaled) ^ localSrc);
            }
            localState = Integer.rotateRight(localSrc, folded & 0x1F) + (localState + localScaled);
            localSrc = state + localState ^ folded + localState;
            int k = 0;
            // Four rounds reworking localState from its lowest set bit and localScaled.
            while (k < 4) {
                int result = Integer.lowestOneBit(localState) ^ localScaled ^ localScaled + localState;
                localState = result - (result << (result & 0x1F));
                k++;
            }
        }
        return (long) (Integer.rotateLeft(localScaled, 5) + localSrc ^ localState) << 32 ^ localScaled & 0xFFFFFFFFL;
    }

    /**
     * Mixes x, y and state into one int; x also enters alone through its byte-reversed form, while
     * y enters only through y ^ x ^ state.
     */
    public int mixInts(int x, int y) {
        int mixed = y ^ x ^ state;
        int cycle = Integer.bitCount(mixed) ^ 0x2BA0D4BB;
        int salt = 0x2BA0D4BB + (Integer.rotateRight(0x2BA0D4BB, 27) ^ (cycle ^ cycle));
        int i = 1;
        // Runs once with i = 0, so bitCount(i) is 0 and the test compares salt with mixed.
        while (i > 0) {
            i--;
            int part;
            if ((Integer.bitCount(i) ^ salt) != mixed) {
                mixed = salt | cycle;
                part = salt & 0xC5;
            } else {
                part = mixed ^ mixed;
            }
            mixed ^= part;
        }
        Integer.rotateRight(mixed, cycle & 0x1F);
        int j = 0;
        // cycle and mixed do not change in this loop, so the four rounds subtract 4 * cycle *
        // mixed from salt in total, modulo 2^32.
        while (j < 4) {
            salt -= cycle * mixed;
            j++;
        }
        int adjusted = salt - ((salt >>> (salt & 0x1F)) - (state + salt));
        int r2 = Integer.reverseBytes(x) ^ mixed;
        return mixed ^ Integer.rotateLeft(adjusted, 9) - r2;
    }

    /**
     * Splits the first 64 chars into pieces while walking from the end, so each piece holds chars
     * in reverse order and joining the pieces gives the reversed prefix. A piece closes after a
     * char whenever bit 2 of the running fold is 0, and leftover chars form a last piece. No piece
     * is empty; null or empty text gives an empty array.
     */
    public String[] splitByHash(String text) {
        int localState = state;
        Integer.bitCount(localState);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // For "abcd" the loop visits d, c, b, a; a split after c would give ["dc", "ba"].
            char ch = text.charAt(n - 1 - i);
            int info = Integer.lowestOneBit(state) ^ localState;
            int shift = ch & 0x1F;
            int mixed = info + Integer.rotateLeft(localState, shift);
            // The shifts and subtraction bind before the XORs: (localState - (localState >>
            // shift)) ^ (mixed >> (state & 0x1F)) ^ (mixed - ch).
            localState = localState - (localState >> shift) ^ mixed >> (state & 0x1F) ^ mixed - ch;
            current.append(ch);
            int fold = Integer.rotateLeft(0x2BA0D4DF, 29) ^ localState ^ mixed;
            boolean boundary = (fold & 4) == 0;
            if (boundary) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs in forward order; each long's halves are XORed into folded, which feeds
     * only localScaled. localState and localSrc keep their starting values, so inputs reach the
     * result only through localScaled.
     */
    public long foldLongsRotated(long[] values) {
        int localState = state;
        int localSrc = Integer.reverse(localState) ^ 0x2BA0D3D3;
        int localScaled = 0x2BA0D3D3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long item = values[i];
            int folded = (int) (item ^ (item >>> 32));
            int mixed = localScaled ^ (state + localSrc) * 123;
            int tail = mixed ^ ((mixed | localSrc) ^ mixed & 0xE3);
            int round = 4;
            do {
                // Nothing in the test depends on the round, so all four rounds take the same
                // branch.
                if (((localSrc | localSrc) ^ localSrc & 0x231) <= 11) {
                    tail = Integer.rotateRight(tail, localState & 0x1F);
                } else {
                    tail = localState - round;
                }
            } while (--round > 0);
            localScaled = tail ^ (localState + folded) * 49 + (Integer.reverseBytes(folded) ^ tail);
        }
        return (long) (Integer.rotateLeft(localScaled, 27) ^ localState ^ localSrc) << 32 ^ localScaled & 0xFFFFFFFFL;
    }

    /**
     * Returns a new array where each of the first 32 values is multiplied by (tail & 0x7F) + 1,
     * from 1 to 128, and divided by |localSrc| + 1. Only the low 32 bits of each double's bit
     * pattern enter the mix.
     */
    public double[] scaleDoubles(double[] values) {
        int localState = state;
        int localSrc = Integer.reverse(localState) ^ 0x2BA0D427;
        int localScaled = 0x2BA0D427;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] scaledValues = new double[n];
        for (int i = 0; i < n; i++) {
            // A fresh two-slot array per element holding the two inputs to the localScaled rounds
            // below.
            int[] quad = new int[2];
            // Narrowing the long bit pattern to int keeps its low 32 bits; for 1.0 (bits
            // 0x3FF0000000000000) that is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = localSrc & 0x1F;
            int rotated = Integer.rotateLeft(localScaled, shift);
            int bitShift = bits & 0x1F;
            int t = localState ^ (rotated ^ localState >>> bitShift);
            quad[0] = (t + localScaled) * 189;
            quad[1] = localScaled * localSrc;
            int round = 0;
            while (round < 2) {
                localScaled = (quad[round] + t) * 935 - (localSrc + localSrc) * 139;
                round++;
            }
            int selector = (t + localScaled) * 921 & 0x3;
            // selector is the low two bits of a product, so one of cases 0 to 3 runs.
            switch (selector) {
                case 0:
                    t -= ((bits | localScaled) ^ localScaled & 0xCF) + Integer.rotateLeft(t, t & 0x1F);
                    break;
                case 1:
                    localSrc ^= (t + t) * 769;
                    break;
                case 2:
                    localSrc -= (Integer.reverseBytes(localScaled) ^ localScaled) - Integer.rotateLeft(t, bitShift);
                    break;
                case 3:
                    localScaled += Integer.rotateRight(localScaled, shift);
                    break;
                default:
                    t = localSrc * localSrc;
                    break;
            }
            int folded = localScaled ^ (Integer.reverseBytes(localScaled) ^ localScaled);
            int combined = t + (localSrc + t ^ localSrc - folded);
            localState = combined + (combined - state);
            localScaled = folded + ((folded ^ folded) + ((localState | localSrc) ^ localState & 9));
            int tail = Integer.rotateLeft(localScaled, 11) ^ localState ^ localSrc;
            // The divisor is at least 1, and casting to double before abs keeps Integer.MIN_VALUE
            // positive. With tail & 0x7F = 9 and localSrc = -4 the value is multiplied by 10 / 5 =
            // 2. Since the factor is positive, NaN stays NaN and infinities stay infinite.
            scaledValues[i] = values[i] * ((tail & 0x7F) + 1.0D) / (Math.abs((double) localSrc) + 1.0D);
        }
        return scaledValues;
    }

    /**
     * Splits the first 64 chars into consecutive chunks in forward order; a chunk ends after a
     * char when bits 1 and 2 of the fold are both 0. Joining the chunks gives back the capped text
     * exactly. Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int localState = state;
        int localSrc = Integer.bitCount(localState) ^ 0x2BA0D4AD;
        int localScaled = 0x2BA0D4AD;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int product = localSrc * localScaled;
            localSrc = product - (product + localState) * 163 + (Integer.bitCount(state) ^ localState);
            int sum = localSrc + localState;
            // flow is the low two bits of a product, so one of four updates runs.
            int flow = sum * 209 & 0x3;
            switch (flow) {
                case 0:
                    localScaled -= (localSrc + localSrc) * 507 - (localSrc >> (localState & 0x1F));
                    break;
                case 1:
                    localSrc ^= (localSrc << (state & 0x1F)) - (localSrc >> (localState & 0x1F));
                    break;
                case 2:
                    localState ^= (localState + localScaled) * 51;
                    break;
                case 3:
                    localSrc ^= localState + localScaled;
                    break;
                default:
                    localScaled = sum;
                    break;
            }
            localState ^= localSrc * localSrc + (localState + localSrc) * 233;
            int j = 0;
            // Two rounds.
            while (j < 2) {
                localState += (state + localState) * 5;
                j++;
            }
            chunk.append(ch);
            // & 6 keeps bits 1 and 2 only; a fold of 9 (binary 1001) gives 0 and closes the chunk,
            // while 10 (1010) gives 2 and does not.
            int fold = (Integer.rotateLeft(localScaled, 24) + localSrc ^ localState) & 6;
            boolean boundary = fold == 0;
            if (boundary) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) chunks.add(chunk.toString());
        return chunks;
    }

    /**
     * Returns one byte per input byte (first 32 only), mixed with seedV ^ state; each output is
     * the low 8 bits of a combined int. Null gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int seedV) {
        int localState = seedV ^ state;
        int localSrc = Integer.reverseBytes(localState) ^ 0x2BA0D401;
        int localScaled = 0x2BA0D401;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Three step inputs, each folded into mixed in one of the rounds below.
            int[] parts = new int[3];
            byte value = data[i];
            int diff = localState - (localScaled ^ localState);
            int mixed = diff + (diff >> (localScaled & 0x1F));
            parts[0] = state + localSrc;
            // byte is sign-extended when added, so 0x80 enters as -128.
            parts[1] = (value + mixed) * 77;
            parts[2] = localSrc + mixed;
            int k = 0;
            while (k < 3) {
                mixed += (localSrc >>> (mixed & 0x1F)) + (parts[k] + mixed);
                k++;
            }
            // XORing localScaled with itself sets it to 0, so every later step sees localScaled =
            // 0.
            localScaled ^= localScaled;
            localState = Integer.rotateRight(mixed, mixed & 0x1F);
            localSrc -= localScaled ^ localState;
            // The byte cast keeps the low 8 bits; 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(localScaled, 15) + localSrc ^ localState);
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive segments in forward order, closing a segment when
     * bits 1 and 2 of r are both 0; joining the segments gives back the capped text. Null or empty
     * text gives an empty list.
     */
    public List<String> splitSegments(String text) {
        int localState = state;
        int localSrc = Integer.reverseBytes(localState) ^ 0x2BA0D1A5;
        int localScaled = 0x2BA0D1A5;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<String>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            localScaled ^= Integer.rotateLeft(localState, ch & 0x1F) + (state + localScaled);
            int mixed = (localScaled ^ localScaled) + (localState + ch) * 923;
            int repeat = 1;
            // Runs once.
            while (repeat > 0) {
                repeat--;
                localScaled = (mixed ^ ch) + (localScaled >>> (mixed & 0x1F));
                localSrc += (mixed | localScaled) ^ mixed & 0x142;
            }
            // Shift binds before the XOR here, and the byte-reversed state is added to the whole
            // left part.
            localState = (mixed << (localSrc & 0x1F) ^ (localScaled ^ localScaled)) + (Integer.reverseBytes(state) ^ localSrc);
            localSrc -= localScaled >>> (state & 0x1F);
            seg.append(ch);
            int r = (Integer.rotateLeft(localScaled, 3) ^ localState ^ localSrc) & 6;
            boolean boundary = r == 0;
            if (boundary) {
                segments.add(seg.toString());
                seg = new StringBuilder();
            }
        }
        if (seg.length() > 0) segments.add(seg.toString());
        return segments;
    }

    /**
     * Hashes the first 64 chars, read from last to first, starting from seedV ^ state; null or
     * empty text returns the mix of the starting accumulators.
     */
    public int hashStringWithSeed(String text, int seedV) {
        int localState = seedV ^ state;
        int localSrc = Integer.reverse(localState) ^ 0x2BA0D4B0;
        int localScaled = 0x2BA0D4B0;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int mixed = localState - localScaled ^ localSrc * localScaled ^ localScaled;
            localState += localSrc * localState + (localState + mixed) * 821;
            int rotated = Integer.rotateLeft(localSrc, state & 0x1F);
            int shift = mixed & 0x1F;
            int t = localSrc - (rotated ^ mixed << shift);
            localSrc = t - (localState + t) * 187;
            int rounds = 3;
            // Three rounds (3, 2, 1); rounds also feeds the else update.
            do {
                if (Integer.rotateLeft(localState, shift) <= localState) {
                    localSrc += (Integer.reverseBytes(localSrc) ^ mixed) + (mixed - localState);
                } else {
                    localSrc -= (localSrc + rounds) * 465;
                }
            } while (--rounds > 0);
            localScaled = mixed - ((mixed ^ localState) - (localState + localSrc) * 605);
            // Signed comparison picking whether localState or localScaled takes the final update;
            // only the else branch reads ch, through lowestOneBit.
            if ((localSrc ^ state) < localScaled) {
                localState = Integer.rotateRight(state + localScaled ^ ((localSrc | localScaled) ^ localSrc & 0x1E9), localScaled & 0x1F);
            } else {
                localScaled = state + localState ^ (Integer.lowestOneBit(ch) ^ localSrc) ^ localScaled;
            }
        }
        return Integer.rotateLeft(localScaled, 18) ^ localState ^ localSrc;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into a packed long, skipping null rows and
     * reading each row from its last counted column to its first. Rows may differ in length; each
     * just feeds as many cells as it has, up to 16.
     */
    public long hashMatrix(int[][] matrix) {
        int localState = state;
        int localSrc = Integer.bitCount(localState) ^ 0x2BA0D363;
        int localScaled = 0x2BA0D363;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Right to left within the capped width: a 20-cell row gives cols = 16, and c = 0
                // reads index 15.
                int value = matrix[r][cols - 1 - c];
                localState = (localState ^ (localState - state ^ (Integer.lowestOneBit(localSrc) ^ localSrc))) - Integer.rotateLeft(localSrc, localSrc & 0x1F);
                localScaled ^= localSrc + localState + ((localScaled | localScaled) ^ localScaled & 0x113);
                int mixed = localSrc ^ (localScaled ^ value) + (state ^ localScaled);
                // selector is 0..3; 0 leaves the accumulators unchanged here, and the last else
                // handles 3.
                int selector = (mixed & 0x37F ^ (mixed | localState)) & 3;
                if (selector == 1) {
                    localScaled += (localState | localState) ^ localState & 0x23F ^ ((localScaled | value) ^ localScaled & 0x8E);
                } else if (selector == 2) {
                    localState = Integer.rotateLeft(localScaled, value & 0x1F) - localState * value;
                } else if (selector != 0) {
                    localScaled -= ((localState | localScaled) ^ localState & 0x14A) - Integer.rotateLeft(localState, localState & 0x1F);
                }
                localSrc = Integer.rotateLeft(localScaled, state & 0x1F) - (localScaled - value);
            }
        }
        return (long) (Integer.rotateLeft(localScaled, 20) ^ localState ^ localSrc) << 32 ^ localScaled & 0xFFFFFFFFL;
    }

    // The result depends only on how many values are given, not on their contents.
    public long foldLongsByCount(long[] values) {
        int localState = state;
        int localSrc = Integer.bitCount(localState) ^ 0x2BA0D3B7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long item = values[n - 1 - i];
            int mixed = (0x2BA0D3B7 | localState) ^ 0x2B1;
            localSrc = (mixed ^ (state ^ localState) - mixed * mixed) - (Integer.reverseBytes(localState) ^ 0x2BA0D3B7);
            int round = 3;
            do {
                if (localSrc - localState >= localSrc) {
                    localState = localState & 0xAC ^ (localState | localState) ^ 0x2BA0D3B7 >> (state & 0x1F);
                } else {
                    localState -= (localState + localState) * 865;
                }
            } while (--round > 0);
        }
        // The low 32 bits are the constant alone; the high 32 bits are (rotation of the constant +
        // localSrc) ^ localState.
        return (long) (Integer.rotateLeft(0x2BA0D3B7, 20) + localSrc ^ localState) << 32 ^ 0x2BA0D3B7 & 0xFFFFFFFFL;
    }

    /**
     * Mixes x, y and state into one int; x also sets the rotate and shift distance through its low
     * five bits and is added into t.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ state;
        int localSrc = Integer.reverse(mixed) ^ 0x2BA0D18B;
        int localScaled = 0x2BA0D18B;
        int base = mixed + (0x2BA0D18B >> (mixed & 0x1F));
        int round = 0;
        // Two rounds, each updating localSrc and then localScaled from it.
        while (round < 2) {
            localSrc ^= base - localScaled ^ Integer.rotateRight(localSrc, localScaled & 0x1F);
            localScaled ^= Integer.bitCount(localScaled) ^ localSrc;
            round++;
        }
        int shift = x & 0x1F;
        int t = localScaled ^ Integer.rotateRight(localScaled, shift) - (x + localScaled) * 115;
        int u = Integer.reverse(t) ^ localSrc;
        int v = localSrc - (Integer.bitCount(u) ^ t);
        // u >> shift is arithmetic, so a negative u keeps its sign bits.
        int w = (u >> shift ^ u) - state;
        return Integer.rotateLeft(t, 11) - v ^ w;
    }

    /**
     * Returns a new array with each of the first 32 values multiplied by ((mix & 0x7F) + 1), from
     * 1 to 128, and divided by |localSrc| + 1, which is at least 1.
     */
    public double[] rescaleDoubles(double[] values) {
        int localState = state;
        int localSrc = Integer.reverse(localState) ^ 0x2BA0D1FF;
        int localScaled = 0x2BA0D1FF;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int mixed = localSrc - ((localSrc >>> (localScaled & 0x1F)) - (localSrc + localState));
            int shift = mixed & 0x1F;
            int t = localScaled ^ (localScaled ^ localScaled) - (mixed << shift);
            localState += mixed ^ localState ^ mixed - mixed;
            Integer.reverse(localState);
            Integer.rotateRight(t, shift);
            Integer.rotateLeft(localState, bits & 0x1F);
            int k = 0;
            // Four rounds.
            while (k < 4) {
                mixed += (localState << (t & 0x1F)) - (mixed + mixed);
                k++;
            }
            // Arithmetic shift by mixed's low five bits, so a negative t stays negative.
            localSrc = t >> (mixed & 0x1F);
            int round = 4;
            // Four rounds (4, 3, 2, 1), with round XORed in so each round differs.
            do {
                localState = (localState - ((state + localSrc) * 375 + (localState + localSrc)) ^ round) - (localSrc >> (localSrc & 0x1F));
            } while (--round > 0);
            localScaled = t - (localSrc ^ localSrc ^ (Integer.lowestOneBit(localState) ^ t));
            result[idx] = values[idx] * (((Integer.rotateLeft(localScaled, 18) + localSrc ^ localState) & 0x7F) + 1.0D) / (Math.abs((double) localSrc) + 1.0D);
        }
        return result;
    }

    /**
     * Folds up to 32 longs, from last to first, into a packed long; each long is reduced to 32
     * bits by XORing its halves and multiplied into localScaled through localSrc.
     */
    public long foldLongsReversed(long[] values) {
        int localState = state;
        int localSrc = Integer.reverse(localState) ^ 0x2BA0D48D;
        int localScaled = 0x2BA0D48D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[n - 1 - i];
            int mixed = (int) (raw ^ (raw >>> 32));
            int k = 0;
            while (k < 4) {
                // reverse(localScaled) ^ localScaled equals localScaled only when the reversed
                // bits are 0, that is when localScaled is 0.
                if ((Integer.reverse(localScaled) ^ localScaled) != localScaled) {
                    localScaled -= (localSrc + localState) * 217;
                } else {
                    localState = state * localSrc;
                }
                k++;
            }
            localScaled = (localScaled ^ localSrc * mixed) + Integer.rotateRight(localSrc, state & 0x1F);
            localSrc -= ((localState | localSrc) ^ localState & 0x279) + (mixed ^ localScaled);
            // localState - (localState + localState) is -localState, so localState flips sign
            // after each value.
            localState -= localState + localState;
        }
        return (long) (Integer.rotateLeft(localScaled, 24) - localSrc ^ localState) << 32 ^ localScaled & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, chaining so each output depends on all
     * earlier inputs; the output has the capped input's length.
     */
    public int[] mapInts(int[] nums) {
        int localState = state;
        int localSrc = Integer.reverseBytes(localState) ^ 0x2BA0D433;
        int localScaled = 0x2BA0D433;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = nums[idx];
            int mixed;
            // Compares localSrc, arithmetically shifted by the value's low five bits, with the
            // value itself to choose how mixed is formed.
            if (localSrc >> (value & 0x1F) != value) {
                localSrc -= localState - localSrc + localScaled * localSrc;
                mixed = ((value | localSrc) ^ localSrc & 0x333) - (state + localState) * 707;
            } else {
                mixed = (value + localState) * 661;
            }
            int t = localSrc ^ mixed;
            localSrc = t + ((state + t) * 551 - (localScaled >> (localScaled & 0x1F)));
            // highestOneBit(x) ^ x clears x's top set bit; for x = 0b1011 it gives 0b0011, and for
            // a negative x it clears the sign bit.
            localScaled = Integer.highestOneBit(localSrc) ^ localSrc;
            localState -= localState - state ^ Integer.rotateLeft(localState, localState & 0x1F);
            result[idx] = Integer.rotateLeft(localScaled, 27) - localSrc ^ localState;
        }
        return result;
    }

    /**
     * Derives one mixed int per input (first 32) and returns the derived ints sorted by selection
     * sort, ascending, or descending when reverse is true.
     */
    public int[] selectionSortMixed(int[] nums, boolean reverse) {
        int localState = state;
        int localSrc = Integer.reverseBytes(localState) ^ 0x2BA0D3D3;
        int localScaled = 0x2BA0D3D3;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] sorted = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = nums[idx];
            int t = localScaled - (localScaled + value ^ Integer.rotateRight(localScaled, localState & 0x1F));
            int u = t + Integer.rotateRight(localSrc, t & 0x1F);
            localScaled = u - (u - state ^ localState * value);
            int shift = value & 0x1F;
            int mixed;
            if (Integer.rotateLeft(localSrc, shift) >= localState) {
                localScaled ^= (localState | localState) ^ localState & 0x141;
                mixed = state * localSrc;
            } else {
                mixed = (localState << shift) + Integer.rotateLeft(localState, state & 0x1F);
            }
            int combined = localState ^ mixed;
            localSrc += value ^ combined;
            localState = combined + localScaled * localScaled;
            sorted[idx] = Integer.rotateLeft(localScaled, 22) + localSrc ^ localState;
        }
        // Selection sort: for each slot, find the smallest (or largest) remaining entry and swap
        // it in. [3, 1, 2] becomes [1, 3, 2] after the first swap and [1, 2, 3] after the second.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (reverse ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            int tmp = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /**
     * Mixes one int with state into one int.
     */
    public int mixValue(int value) {
        int mixed = state ^ value;
        int localSrc = Integer.reverseBytes(mixed) ^ 0x2BA0D1DD;
        int k = 0;
        // Three rounds adding 2 * localSrc each, so mixed grows by 6 * localSrc in total, modulo
        // 2^32.
        while (k < 3) {
            mixed += localSrc + localSrc;
            k++;
        }
        int base = 0x2BA0D1DD ^ (localSrc ^ localSrc);
        int t = base ^ ((base | value) ^ base & 0x47 ^ (Integer.reverseBytes(state) ^ mixed)) ^ ((state + mixed) * 697 ^ mixed >>> (mixed & 0x1F));
        return Integer.rotateLeft(t, 7) + localSrc ^ mixed - (localSrc - value ^ (t ^ mixed)) + t * localSrc;
    }

    /**
     * Returns one long per input int (first 32), where out[i] is the XOR of all packed step values
     * up to i; out[0] is the first step value and out[i] ^ out[i - 1] recovers step i.
     */
    public long[] accumulateLongs(int[] nums) {
        int localState = state;
        Integer.reverse(localState);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        int localScaled = 0x2BA0D48D;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            int low = Integer.lowestOneBit(localState) ^ localScaled;
            int shift = value & 0x1F;
            int mixed = low ^ Integer.rotateLeft(localState, shift);
            int next;
            // Only when this product equals mixed does value enter through sum; otherwise value
            // only sets the shift distance.
            if ((localState + localScaled) * 329 == mixed) {
                int sum = value + mixed;
                localState -= localState + value - sum;
                next = localScaled ^ sum * 285;
            } else {
                next = Integer.reverse(localScaled) ^ mixed;
            }
            // Arithmetic shift of localState by the value's low five bits.
            localScaled = next ^ localState >> shift;
            int tail = mixed + ((state | mixed) ^ mixed & 0x37B);
            acc ^= (long) (Integer.rotateLeft(localScaled, 19) ^ localState ^ tail) << 32 ^ localScaled & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns min(max(start, 0), 64) packed longs seeded from state ^ start.
     */
    public List<Long> sequenceLongs(int start) {
        int localState = state ^ start;
        int localSrc = Integer.bitCount(localState) ^ 0x2BA0D3C5;
        int localScaled = 0x2BA0D3C5;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, start));
        int rounds = 4;
        for (int i = 0; i < n; i++) {
            int mixed = localState ^ localSrc + localSrc - (localSrc - localScaled);
            int feedback = localSrc - (localSrc + localScaled);
            // rounds is fixed at 4, so the inner loop runs four times per element.
            int j = rounds;
            while (j > 0) {
                j--;
                localScaled -= Integer.lowestOneBit(feedback) ^ localScaled;
                mixed += Integer.reverse(state) ^ feedback ^ ((feedback | localScaled) ^ feedback & 0xAB);
            }
            localSrc = (mixed + mixed) * 723;
            int shift = localScaled & 0x1F;
            localState = mixed ^ (mixed << shift) - (localSrc ^ localSrc);
            // r = 0 rebuilds localState from localScaled, 1 updates localSrc, 2 updates localState
            // and 3 updates localScaled.
            int r = Integer.rotateLeft(localSrc, shift) & 0x3;
            if (r != 0) {
                if (r != 1) {
                    if (r != 2) {
                        localScaled = (localScaled + localScaled) * 267 + (localScaled >> shift);
                    } else {
                        localState += localState * localSrc ^ (localScaled + localState) * 93;
                    }
                } else {
                    localSrc -= localState + localState - ((state | localSrc) ^ localSrc & 0x2CF);
                }
            } else {
                localState = (localScaled + localState) * 357 + Integer.rotateLeft(localState, shift);
            }
            int result = Integer.rotateLeft(localScaled, 26);
            long packed = (long) (result ^ localState ^ localSrc) << 32 ^ localScaled & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying the mix across elements.
     */
    public int[] transformInts(int[] nums) {
        int localState = state;
        int localSrc = Integer.bitCount(localState) ^ 0x2BA0D30A;
        int localScaled = 0x2BA0D30A;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = nums[idx];
            int cur = localState ^ (localState << (localSrc & 0x1F)) - (localSrc & 0x2B8 ^ (state | localSrc));
            int tmp = Integer.rotateRight(localScaled, cur & 0x1F) - ((cur | cur) ^ cur & 0x26A);
            int i = 2;
            // Two rounds; cur - cur is 0, so the first branch runs when tmp is 0.
            do {
                if (cur - cur == tmp) {
                    tmp = (localScaled | localScaled) ^ localScaled & 0xC7;
                } else {
                    cur -= (state | tmp) ^ tmp & 0x303;
                }
            } while (--i > 0);
            int j = 0;
            // Two rounds on a signed test against 20; only the first branch reads value.
            while (j < 2) {
                if ((Integer.bitCount(tmp) ^ cur) <= 20) {
                    localScaled ^= (tmp + value) * 561 + (tmp - state);
                } else {
                    localScaled -= cur >>> (cur & 0x1F) ^ (cur ^ j);
                }
                j++;
            }
            localSrc = tmp + (localScaled + tmp) * 621;
            // value also sets an unsigned shift distance here.
            localState = localScaled >>> (value & 0x1F) ^ ((localSrc | localSrc) ^ localSrc & 0x19E);
            result[idx] = Integer.rotateLeft(localScaled, 18) ^ localState ^ localSrc;
        }
        return result;
    }

    /**
     * Scales each of the first 32 values by ((mix & 0x7F) + 1) / (|localSrc| + 1); the low 32 bits
     * of each value's bit pattern feed the mix through cur.
     */
    public double[] scaleDoubleValues(double[] values) {
        int localState = state;
        int localSrc = Integer.reverse(localState) ^ 0x2BA0D177;
        int localScaled = 0x2BA0D177;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int part = (int) Double.doubleToLongBits(values[idx]);
            int low = Integer.lowestOneBit(localScaled) ^ localSrc;
            int cur = localSrc ^ (part + localSrc) * 483;
            localScaled = low + (state ^ cur) + Integer.rotateRight(localState, cur & 0x1F);
            int dec = cur - ((localScaled | localState) ^ localScaled & 0x117);
            int adj;
            // Unsigned shift makes the left side non-negative; results above 7 take the first
            // branch.
            if (localState >>> (state & 0x1F) > 7) {
                localState ^= Integer.rotateRight(dec, localState & 0x1F);
                adj = (Integer.bitCount(dec) ^ dec) - ((state | localScaled) ^ localScaled & 0x157);
            } else {
                adj = localState >> (localScaled & 0x1F) ^ ((dec | localState) ^ dec & 0x118);
            }
            localSrc = dec - adj;
            Integer.reverse(state);
            int j = 0;
            // Three rounds.
            while (j < 3) {
                localScaled += (localScaled + localSrc) * 907 - (state + localState);
                j++;
            }
            // factor is 0..127, so the multiplier's numerator is 1 to 128.
            double factor = (Integer.rotateLeft(localScaled, 23) + localSrc ^ localState) & 0x7F;
            result[idx] = values[idx] * (factor + 1.0D) / (Math.abs((double) localSrc) + 1.0D);
        }
        return result;
    }

    /**
     * Mixes one int with state into one int.
     */
    public int mixSingle(int value) {
        int localState = state ^ value;
        int localSrc = Integer.bitCount(localState) ^ 0x2BA0D43B;
        int mixed = localState - (Integer.rotateRight(localSrc, localSrc & 0x1F) ^ 0x2BA0D43B >> (localState & 0x1F));
        Integer.rotateRight(mixed, state & 0x1F);
        int mixed2 = 0;
        // Three rounds applying the same OR, XOR and mask step to mixed with localSrc held fixed.
        while (mixed2 < 3) {
            mixed = (mixed | localSrc) ^ localSrc & 0x1E9;
            mixed2++;
        }
        int result = value ^ 0x2BA0D43B ^ (localSrc - (Integer.bitCount(0x2BA0D43B) ^ localSrc) ^ 0x2BA0D43B);
        return mixed ^ Integer.rotateLeft(0x2BA0D43B, 14) + result;
    }

    /**
     * Derives one int per input (first 32) through its own mix and returns the derived ints, not
     * the inputs, sorted by selection sort ascending, or descending when reverse is true.
     */
    public int[] selectionSort(int[] nums, boolean reverse) {
        int localState = state;
        int localSrc = Integer.bitCount(localState) ^ 0x2BA0D4F6;
        int localScaled = 0x2BA0D4F6;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] sorted = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = nums[idx];
            int r1 = 0;
            // localState is fixed in this loop, so localSrc drops by 4 * (localState + value) and
            // localScaled by 4 * localState + 6 in total.
            while (r1 < 4) {
                localSrc -= localState + value;
                localScaled -= localState + r1;
                r1++;
            }
            if (state * localSrc >= value) {
                localSrc = Integer.rotateLeft((localScaled ^ Integer.reverse(localSrc)) + (localSrc - localSrc), localSrc & 0x1F);
            } else {
                // a ^= a ^ b sets a to b, so localState becomes localSrc.
                localState ^= localState ^ localSrc;
            }
            int sum = localState + value + localSrc * localSrc;
            int t = sum + (Integer.bitCount(state) ^ localState ^ sum >> (value & 0x1F));
            localScaled = t - (value + localSrc - (state + t) * 443);
            sorted[idx] = Integer.rotateLeft(localScaled, 18) + localSrc ^ localState;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (reverse ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            int tmp = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /**
     * Euclidean GCD of |a| and |b|, each raised by 1 to 256 taken from the mix, XORed with a
     * sign-extended int mix; both operands are at least 1, so the GCD is at least 1.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.reverseBytes(x) ^ 0x2BA0D435;
        int z = 0x2BA0D435 >> (state & 0x1F);
        int round = 0;
        // Two rounds, each changing either x or z.
        while (round < 2) {
            if (((x | state) ^ x & 0x2F6) == 11) {
                x = state + z - Integer.rotateLeft(x, z & 0x1F);
            } else {
                z -= x * y;
            }
            round++;
        }
        int t = x - (y - state);
        int u = y - (((state | y) ^ y & 0x2D) - (Integer.highestOneBit(z) ^ z));
        int v = z - Integer.rotateRight(u, t & 0x1F);
        // t - t is 0, so w equals u.
        int w = u + (t - t);
        long left = Math.abs((long) a) + (t & 0xFF) + 1L;
        long right = Math.abs((long) b) + (v & 0xFF) + 1L;
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // rotateLeft(v, 15) + w is computed first and then XORed with t.
        return left ^ (t ^ Integer.rotateLeft(v, 15) + w);
    }

    /**
     * Returns the last index among the first 32 values whose running checksum equals target, or
     * -1; target seeds localSrc.
     */
    public int indexOfHashed(int[] values, int target) {
        int localSrc = Integer.reverse(state ^ target) ^ 0x2BA0D42B;
        int localScaled = 0x2BA0D42B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int mixed = localScaled ^ localSrc;
            int t = localSrc >> (localSrc & 0x1F) ^ mixed << (value & 0x1F);
            int u = t - (((value | mixed) ^ mixed & 0x1E6) - (t + localSrc) * 961);
            int j = 3;
            do {
                if (((localSrc | mixed) ^ localSrc & 0x371) >= mixed) {
                    localSrc = mixed + mixed;
                } else {
                    localSrc = localSrc ^ state ^ (mixed ^ mixed);
                }
            } while (--j > 0);
            // u - u is 0, so localScaled resets to 0 for each element and the checksum reduces to
            // u ^ localSrc.
            localScaled = u - u;
            int checksum = Integer.rotateLeft(localScaled, 26) ^ u ^ localSrc;
            if (checksum == target) index = i;
        }
        return index;
    }

    /**
     * Fills one derived int per position (count capped at 32) from a mix and returns them sorted
     * by insertion sort, ascending, or descending when reverse is true.
     */
    public int[] insertionSort(int[] nums, boolean reverse) {
        int localState2 = state;
        int localSrc2 = Integer.reverse(localState2) ^ 0x2BA0D3B6;
        int localScaled2 = 0x2BA0D3B6;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            int mixed = localSrc2 - (localScaled2 >>> (localSrc2 & 0x1F) ^ state + localSrc2);
            localState2 = (Integer.reverseBytes(localScaled2) ^ localScaled2) + (localState2 & 0x3F ^ (localState2 | localState2));
            localSrc2 = mixed - ((localScaled2 | localState2) ^ localScaled2 & 0x201);
            localScaled2 -= localState2 - localScaled2 ^ Integer.rotateLeft(localScaled2, state & 0x1F);
            int j = 2;
            // Two rounds, with j = 1 and then 0 in the test.
            while (j > 0) {
                j--;
                if (localScaled2 >>> (j & 0x1F) < localState2) {
                    localSrc2 -= Integer.highestOneBit(localState2) ^ localSrc2 ^ (localState2 + localState2) * 355;
                } else {
                    localState2 += Integer.rotateRight(localSrc2, localState2 & 0x1F) ^ (state ^ localScaled2);
                }
            }
            sorted[i] = Integer.rotateLeft(localScaled2, 3) ^ localState2 ^ localSrc2;
        }
        // Insertion sort with a strict comparison, so equal values keep their order.
        for (int i = 1; i < n; i++) {
            int key = sorted[i];
            int j = i - 1;
            while (j >= 0 && (reverse ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Mixes one int with state into one int.
     */
    public int mixBits(int value) {
        int localState = state ^ value;
        int localSrc = Integer.bitCount(localState) ^ 0x2BA0D1DF;
        int base = 0x2BA0D1DF ^ Integer.rotateLeft(localSrc, state & 0x1F) - (localSrc - localSrc);
        int t = localSrc + (base - value);
        int rounds = 1;
        // Runs once, with rounds = 0 in the test.
        while (rounds > 0) {
            rounds--;
            if ((Integer.bitCount(t) ^ localState) == rounds) {
                localState = (base + t) * 623;
            } else {
                localState -= t ^ rounds;
            }
        }
        int aux = state ^ t;
        int acc = t ^ Integer.rotateRight(localState, t & 0x1F) ^ aux << (aux & 0x1F);
        int i = 0;
        // Four rounds; highestOneBit(i) is 0, 1, 2, 2 for i = 0..3.
        while (i < 4) {
            if ((Integer.highestOneBit(i) ^ localState) > i) {
                localState ^= ((localState | value) ^ localState & 0x54) + Integer.rotateLeft(aux, acc & 0x1F);
            } else {
                acc ^= acc + acc;
            }
            i++;
        }
        return Integer.rotateLeft(aux, 19) - acc ^ localState;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, skipping null rows and reading cells left to
     * right, into a packed long.
     */
    public long hashMatrixRows(int[][] rows) {
        int localState2 = state;
        int localSrc2 = Integer.reverseBytes(localState2) ^ 0x2BA0D1C7;
        int localScaled2 = 0x2BA0D1C7;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                // Four values, each subtracted from localScaled2 in one of the rounds below.
                int[] quad = new int[4];
                int value = rows[r][c];
                localState2 -= (localScaled2 + localState2) * 389 - (localSrc2 + value) * 567;
                localScaled2 = ((localScaled2 ^ (localState2 + state) * 679) + value) * 487 - (localSrc2 + localSrc2);
                quad[0] = (state | localScaled2) ^ localScaled2 & 0xE4;
                quad[1] = (localScaled2 + localState2) * 819;
                quad[2] = value ^ localScaled2;
                quad[3] = localState2 << (localScaled2 & 0x1F);
                int j = 0;
                while (j < 4) {
                    localSrc2 = ((localSrc2 | localScaled2) ^ localScaled2 & 0x328) + (localScaled2 - quad[j]);
                    j++;
                }
            }
        }
        return (long) (Integer.rotateLeft(localScaled2, 17) ^ localState2 ^ localSrc2) << 32 ^ localScaled2 & 0xFFFFFFFFL;
    }

    /**
     * Starts from mixSingle on a newly built HashMixer6, then mixes that with state; a new
     * HashMixer6 is built on every call.
     */
    public int seededMix(int value) {
        int src = new HashMixer6().mixSingle(value);
        int localState2 = state ^ src;
        int localSrc2 = Integer.bitCount(localState2) ^ 0x2BA0D26E;
        int localScaled2 = 0x2BA0D26E;
        // Signed comparison of a wrapped product choosing which accumulators change.
        if ((0x2BA0D26E + src) * 311 < localState2) {
            localScaled2 = ((localSrc2 | localState2) ^ localSrc2 & 0x2F) - Integer.rotateLeft(localSrc2, src & 0x1F);
            localState2 = (localState2 + localSrc2) * 573;
        } else {
            localSrc2 -= Integer.rotateRight(localSrc2, localSrc2 & 0x1F) ^ state + localState2;
        }
        int t = localScaled2 + ((localState2 << (state & 0x1F)) - Integer.rotateLeft(localScaled2, state & 0x1F));
        int acc = localState2 + ((t ^ localSrc2) - (localState2 + t) * 291);
        Integer.lowestOneBit(localSrc2);
        int i = 0;
        // Four rounds.
        while (i < 4) {
            acc += (state ^ t) - (Integer.reverse(t) ^ acc);
            i++;
        }
        // The shift applies to the whole difference starting at localSrc2, and that is then XORed
        // with t * t.
        int tail = t * t ^ localSrc2 - ((Integer.reverseBytes(localSrc2) ^ acc) - (src ^ acc)) << (state & 0x1F);
        return acc ^ Integer.rotateLeft(t, 9) + tail;
    }

    /**
     * Returns min(max(start, 0), 64) packed longs seeded from state ^ start; index counts down
     * from n - 1.
     */
    public List<Long> generateMixedLongs(int start) {
        int localState2 = state ^ start;
        int localSrc2 = Integer.reverseBytes(localState2) ^ 0x2BA0D40C;
        int localScaled2 = 0x2BA0D40C;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, start));
        for (int i = 0; i < n; i++) {
            int index = n - 1 - i;
            int rounds = 3;
            // Three rounds, with rounds = 2, 1, 0 in the test.
            while (rounds > 0) {
                rounds--;
                if ((state ^ localSrc2) != rounds) {
                    localState2 += localSrc2 + index;
                } else {
                    localScaled2 = localSrc2 >>> (localState2 & 0x1F);
                }
            }
            int t = localState2 ^ (localState2 ^ localSrc2) - (localSrc2 ^ state);
            localScaled2 += (t + t) * 567 ^ localSrc2 >> (localSrc2 & 0x1F);
            localState2 = t - (Integer.bitCount(state) ^ localSrc2);
            int j = 0;
            while (j < 3) {
                // a ^= b ^ a sets a to b, so localSrc2 becomes bitCount(index), which is 0 to 6
                // since index is at most 63.
                localSrc2 ^= Integer.bitCount(index) ^ localSrc2;
                localState2 = (localSrc2 << (j & 0x1F)) + localSrc2 * localSrc2;
                j++;
            }
            long packed = (long) (Integer.rotateLeft(localScaled2, 13) - localSrc2 ^ localState2) << 32 ^ localScaled2 & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, from last to first, into a packed long.
     */
    public long foldLongsMix(long[] values) {
        int localState2 = state;
        int localSrc2 = Integer.reverseBytes(localState2) ^ 0x2BA0D2E0;
        int localScaled2 = 0x2BA0D2E0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long item = values[n - 1 - i];
            int folded = (int) (item ^ (item >>> 32));
            // localSrc2 ^ (reverse ^ localSrc2) reduces to Integer.reverse(localSrc2).
            int mixed = localSrc2 ^ (Integer.reverse(localSrc2) ^ localSrc2);
            int condition = localScaled2 + (((mixed | localScaled2) ^ mixed & 0x2D4) - (localScaled2 + mixed));
            int j = 0;
            // Three rounds.
            while (j < 3) {
                mixed = mixed - (condition + condition) * 647 - (localState2 + localState2);
                j++;
            }
            localSrc2 = mixed ^ (mixed + mixed) * 709;
            // condition - folded != condition holds exactly when folded is nonzero, so a long with
            // equal halves (folded 0) takes the else branch.
            if (condition - folded != condition) {
                condition = Integer.rotateRight(localSrc2, condition & 0x1F) - Integer.rotateLeft(localState2, localState2 & 0x1F);
                localState2 ^= localSrc2 - folded;
            } else {
                localSrc2 -= ((state | localSrc2) ^ localSrc2 & 0x3D) + (condition + localState2);
            }
            localScaled2 = condition + ((localState2 | localState2) ^ localState2 & 0x1B6 ^ (localState2 ^ localSrc2));
            localState2 -= (localScaled2 ^ localScaled2) - localState2 * localScaled2;
        }
        return (long) (Integer.rotateLeft(localScaled2, 8) - localSrc2 ^ localState2) << 32 ^ localScaled2 & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 values whose running checksum equals target, or
     * -1; target seeds localState2.
     */
    public int indexOfChecksum(int[] values, int target) {
        int localState2 = state ^ target;
        int localSrc2 = Integer.reverseBytes(localState2) ^ 0x2BA0D25D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int repeat = 0;
            while (repeat < 4) {
                localSrc2 = localSrc2 ^ localState2 ^ 1;
                repeat++;
            }
            int t = localState2 - (state * localSrc2 ^ (Integer.reverse(value) ^ localSrc2));
            // t >>> 29 takes t's top three bits as 0..7 and adds them to t.
            localState2 = t + (t >>> 29);
            int j = 1;
            // Runs once, with j = 0.
            while (j > 0) {
                j--;
                int step;
                // With the positive constant, this is true exactly when adding it to localState2
                // does not overflow past Integer.MAX_VALUE.
                if (0x2BA0D25D + localState2 > localState2) {
                    step = (state + localSrc2) * 801;
                } else {
                    localState2 ^= Integer.highestOneBit(j);
                    step = localSrc2 * localSrc2;
                }
                localState2 += step;
            }
            int u = localSrc2 + (value * localSrc2 + 551766583);
            localSrc2 = u - (u + localState2) * 191;
            int checksum = Integer.rotateLeft(0x2BA0D25D, 17) - localSrc2 ^ localState2;
            if (checksum == target) index = i;
        }
        return index;
    }
}
