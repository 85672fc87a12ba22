package app.hash60;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines keyed by {@link #mixKey}.
 */
public final class Mixer {
    public final long seedStamp = 759517656L;
    /**
     * Every method reads this field several times during a call rather than copying it once, so it
     * must not change while a call is running. Changing it between calls changes every result. No
     * method writes to it or to any other field. All int and long arithmetic below wraps in two's
     * complement without error, so results repeat for equal arguments and key.
     */
    public int mixKey = 723462;

    /**
     * Returns min(64, max(0, limit)) values, so a negative limit gives an empty list and anything
     * above 64 gives 64. The raw limit still seeds the state, so limits 64 and 100 give lists of
     * the same length with different values.
     */
    public List<Long> sequenceLongs(int limit) {
        int state = mixKey ^ limit;
        int bitCount = Integer.bitCount(state);
        int gamma = 759518264;
        int delta = bitCount ^ 0x2d455438;
        List<Long> out = new ArrayList<Long>();
        int bound = Math.min(64, Math.max(0, limit));
        for (int idx = 0; idx < bound; idx++) {
            int step = gamma - (gamma + state);
            int mixed = state ^ step - step;
            state = mixed + ((mixed | mixed) ^ mixed & 0x315);
            gamma = delta >> (step & 0x1f);
            for (int round = 0; round < 3; round++) {
                if (((state | state) ^ state & 0x314) < 27) {
                    state += gamma << (gamma & 0x1f);
                } else {
                    state = Integer.rotateRight(state, round & 0x1f) ^ delta - delta;
                }
            }
            // The cast applies before the shift, so the left part fills the high 32 bits. Masking
            // gamma as a long stops a negative gamma from sign-extending into those bits: gamma =
            // -1 contributes 0x00000000ffffffff, not all ones.
            out.add((long) (Integer.rotateLeft(gamma, 9) + delta ^ state) << 32 ^ gamma & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns an insertion-ordered map with one entry per distinct derived key. When two derived
     * keys coincide, the later entry overwrites the earlier one, so the result can be smaller than
     * the input. A null map gives an empty result, and a null salt means no prefix.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String salt) {
        int s = mixKey;
        int bitCount = Integer.bitCount(s);
        int delta = 759518127;
        int gamma = bitCount ^ 0x2d4553af;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key. A null value is stored as "null" the same way.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // The state carries from entry to entry, so each suffix depends on every earlier entry
            // in the input's iteration order. Two maps with equal content but different iteration
            // order can produce different keys.
            s += delta ^ gamma;
            int beta = gamma + (gamma >>> (mixKey & 0x1f));
            for (int round = 0; round < 4; round++) {
                s ^= delta + s ^ (Integer.lowestOneBit(delta) ^ beta);
            }
            int probe = delta ^ s;
            if (probe == delta) {
                beta -= hashCode + beta ^ Integer.rotateRight(beta, mixKey & 0x1f);
                delta ^= probe - (s + beta);
            } else {
                s = delta >> (hashCode & 0x1f);
            }
            int omega = beta + (delta ^ beta ^ (Integer.reverseBytes(beta) ^ beta));
            delta = delta * s ^ delta * mixKey;
            gamma = omega + (mixKey * s - (delta - delta));
            // The derived key is the salt, then the original key, then an unsigned lowercase hex
            // number of one to eight digits with no padding.
            String mixed = prefix + key + Integer.toHexString(Integer.rotateLeft(delta, 15) - gamma ^ s);
            out.put(mixed, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array holding at most the first 32 inputs, each scaled. A null input gives an
     * empty array, and the input array is not modified.
     */
    public double[] scaleDoubles(double[] input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int delta = 759518202;
        int gamma = reverse ^ 0x2d4553fa;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            // The narrowing cast keeps only the low 32 bits of the IEEE bit pattern, dropping the
            // sign, the exponent and the high mantissa bits. For example, 1.0 is
            // 0x3ff0000000000000 and 2.0 is 0x4000000000000000; both have a low word of 0 and feed
            // the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int epsilon = gamma - (mixKey ^ gamma ^ s * gamma);
            if (((delta | 1) ^ delta & 0x26c) > 1) {
                s = epsilon - epsilon;
            } else {
                epsilon -= epsilon ^ delta;
            }
            gamma = epsilon - delta * bits;
            delta = gamma << (delta & 0x1f);
            for (int round = 3; round > 0; round--) {
                gamma -= Integer.rotateRight(delta, bits & 0x1f) - (gamma - mixKey);
                s -= delta - s ^ s * delta;
            }
            // The multiplier is 1 to 128 (seven masked bits plus one) and the divisor is at least
            // 1, so nothing divides by zero. gamma is widened to double before Math.abs because
            // the int form of Math.abs(Integer.MIN_VALUE) stays negative. NaN inputs stay NaN and
            // infinite inputs stay infinite.
            out[idx] = input[idx] * (((Integer.rotateLeft(delta, 4) + gamma ^ s) & 0x7f) + 1.0) / (Math.abs((double) gamma) + 1.0);
        }
        return out;
    }

    /**
     * Returns a new array of derived values for the first 32 inputs. The state chains across
     * elements, so each output depends on every earlier element.
     */
    public int[] transformInts(int[] input) {
        int s = mixKey;
        int rho = Integer.reverseBytes(s) ^ 0x2d4553cb;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int value = input[idx];
            Integer.bitCount(s);
            Integer.rotateRight(759518155, rho & 0x1f);
            for (int round = 0; round < 3; round++) {
                s ^= mixKey + s;
            }
            int mixed = s & 0x32b ^ (mixKey | s) ^ rho;
            s = (value + mixed) * 735;
            rho = -1986129350 + mixed;
            for (int round = 1; round > 0; round--) {
                int t = Integer.rotateRight(759518155, 11) ^ (Integer.highestOneBit(rho) ^ s) ^ s;
                s = (mixKey + 759518155 ^ (rho ^ rho)) + t;
            }
            out[idx] = Integer.rotateLeft(759518155, 26) + rho ^ s;
        }
        return out;
    }

    /**
     * Not symmetric: a is used again on its own after the first xor, so swapping a and b can
     * change the result.
     */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ mixKey;
        int gamma = Integer.reverseBytes(s) ^ 0x2d45543d;
        int delta = 759518269 - (759518269 + mixKey);
        int omega = gamma - (((mixKey | delta) ^ delta & 0x16b) - (gamma - delta));
        int psi = delta - (Integer.reverse(omega) ^ delta ^ s - mixKey);
        int rho = psi ^ ((psi | a) ^ psi & 0x1b7);
        int sigma = omega ^ Integer.bitCount(0) ^ omega + s;
        if (((rho | sigma) ^ rho & 0x346) <= 30) {
            sigma += Integer.reverse(mixKey) ^ sigma ^ sigma + rho;
            s -= mixKey + sigma - (s + a) * 329;
        } else {
            rho = (rho ^ mixKey) + rho * mixKey;
        }
        int tau = sigma - (Integer.reverseBytes(a) ^ s);
        return Integer.rotateLeft(rho, 20) + tau ^ s;
    }

    /**
     * Builds up to 32 derived values and sorts those. The result is the sorted derived values, not
     * the sorted input, and the input array is neither reordered nor written.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int lambda = 759517872;
        int gamma = reverse ^ 0x2d4552b0;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int key = input[idx];
            lambda += s ^ lambda;
            int delta = lambda * lambda ^ gamma;
            int omega = delta + delta ^ (Integer.reverse(key) ^ lambda);
            s = omega + ((Integer.reverse(lambda) ^ lambda) + (delta + omega) * 393);
            int shift = 4;
            do {
                gamma = (lambda << (shift & 0x1f)) + Integer.rotateRight(s, lambda & 0x1f);
            } while (--shift > 0);
            out[idx] = Integer.rotateLeft(lambda, 15) ^ s ^ gamma;
        }
        // selection sort, largest first when descending
        int idx = 0;
        while (idx < out.length) {
            // When descending is true, minIdx tracks the largest remaining value despite its name.
            int minIdx = idx;
            int j = idx + 1;
            while (j < out.length) {
                if (descending) {
                    // The strict comparison keeps the earliest of equal values as the pick. Equal
                    // ints cannot be told apart, so order among ties makes no difference.
                    if (out[j] > out[minIdx]) {
                        minIdx = j;
                    }
                } else {
                    if (out[j] < out[minIdx]) {
                        minIdx = j;
                    }
                }
                j++;
            }
            // When minIdx equals idx, the element is swapped with itself and stays in place. With
            // at most 32 elements the nested scan makes at most 496 comparisons.
            int tmp = out[idx];
            out[idx] = out[minIdx];
            out[minIdx] = tmp;
            idx++;
        }
        return out;
    }

    public int mixValue(int x) {
        int s = Integer.bitCount(mixKey ^ x) ^ 0x2d4554c0;
        int t = (x | s) ^ s & 0x3e4 ^ s;
        return 759518400 - t ^ Integer.rotateLeft(759518400, 17) - t;
    }

    /**
     * Splits the first 64 chars, read front to back, into consecutive pieces whose concatenation
     * equals that prefix. A cut follows a char whenever the low bit of the derived value is zero.
     * Null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int gamma = 759518485;
        int alpha = reverseBytes ^ 0x2d455515;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int beta = alpha ^ (Integer.rotateRight(alpha, mixKey & 0x1f) ^ alpha - gamma);
            int rho = beta - (s - beta ^ (s + ch) * 645);
            int omega = (gamma + gamma) * 369 ^ (mixKey ^ gamma);
            gamma = omega ^ Integer.rotateLeft(omega, omega & 0x1f);
            int shift = s & 0x1f;
            int route = gamma >> shift & 3;
            if (route == 0) {
                gamma -= ((s | ch) ^ s & 0x1d) - ((mixKey | s) ^ s & 0x300);
            } else if (route == 1) {
                gamma ^= (s >>> shift) - gamma * rho;
            } else if (route == 2) {
                gamma ^= (rho + rho) * 923 + gamma * rho;
            } else {
                int t = rho + gamma;
                s += t + t * 201;
            }
            for (int round = 0; round < 4; round++) {
                gamma = gamma + (mixKey + gamma ^ s + s) - (Integer.rotateRight(rho, rho & 0x1f) ^ rho << (s & 0x1f));
            }
            alpha = rho ^ (rho + rho) * 787 - (Integer.bitCount(mixKey) ^ s);
            // Pieces are built from UTF-16 chars, so a cut, or the 64-char limit itself, can fall
            // between the two halves of a surrogate pair.
            sb.append((char) ch);
            if (((Integer.rotateLeft(gamma, 9) - alpha ^ s) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Without this flush, the chars after the last cut would be dropped.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * The output always has exactly min(length, 64) chars, each taken from the printable ASCII
     * range 32..95.
     */
    public String scrambleString(String input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int nu = 759517983;
        int omega = reverse ^ 0x2d45531f;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            text.charAt(limit - 1 - idx);
            int round = 4;
            do {
                nu -= s + nu;
                omega += s * round;
            } while (--round > 0);
            s -= omega + nu;
            int alpha = omega - ((mixKey ^ omega) + (nu + s));
            omega = alpha - ((nu | alpha) ^ nu & 0x152 ^ nu - nu);
            // Six masked bits plus 32 give codes 32..95: masked 0 gives a space and masked 63
            // gives '_'.
            sb.append((char) (((Integer.rotateLeft(nu, 31) - omega ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads up to the first 32 elements from last to first. Bucket keys appear in the order they
     * are first hit. Each group keeps the processing order and stores the element xored with the
     * current omega, not the element itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int psi = 759517801;
        int omega = reverse ^ 0x2d455269;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < count; idx++) {
            int v = input[count - 1 - idx];
            int delta = s ^ psi - psi;
            for (int round = 4; round > 0; round--) {
                if (delta >>> (psi & 0x1f) <= psi) {
                    omega = psi ^ psi ^ (delta ^ psi);
                } else {
                    psi += ((mixKey | delta) ^ delta & 0x30e) - delta * delta;
                }
            }
            int round = 3;
            do {
                if ((Integer.reverse(mixKey) ^ psi) <= omega) {
                    omega = Integer.rotateLeft(psi, mixKey & 0x1f);
                } else {
                    psi = (psi ^ psi) + psi * delta;
                }
            } while (--round > 0);
            int t = Integer.highestOneBit(mixKey) ^ psi;
            s = delta ^ t + (psi >> (mixKey & 0x1f));
            psi ^= omega * psi + (mixKey + s);
            // Clearing the sign bit before the remainder keeps the bucket in 0..7. Java's % keeps
            // the sign of the dividend, so -9 % 8 would be -1.
            int bucket = ((Integer.rotateLeft(psi, 15) - omega ^ s) & 0x7fffffff) % 8;
            List<Integer> group = out.get(bucket);
            // A group list is created only when its bucket is first hit, so empty buckets have no
            // key at all.
            if (group == null) {
                group = new ArrayList<Integer>();
                out.put(bucket, group);
            }
            group.add(v ^ omega);
        }
        return out;
    }

    public int foldValue(int x) {
        int s = mixKey ^ x;
        int reverse = Integer.reverse(s);
        int tau = 759518214;
        int theta = reverse ^ 0x2d455406;
        int omega = theta + (theta - s - (theta + 759518214));
        int round = 2;
        do {
            tau = (tau - (tau ^ x)) * omega + (Integer.bitCount(s) ^ omega);
        } while (--round > 0);
        int nu = (omega + (Integer.rotateLeft(s, x & 0x1f) - ((tau | tau) ^ tau & 0x101)) << (s & 0x1f))
                + ((tau | s) ^ tau & 0x2b2);
        return s
                ^ Integer.rotateLeft((s ^ nu ^ (Integer.reverse(s) ^ s)) - Integer.rotateLeft(nu, mixKey & 0x1f), 29) - nu;
    }

    /**
     * Returns the index of the last position among the first 32 whose derived value equals target,
     * or -1. The scan never stops early, so a later match replaces an earlier one. The comparison
     * is against the derived value, not against the element itself.
     */
    public int findIndex(int[] input, int target) {
        int s = mixKey ^ target;
        int delta = 0x2d455463 ^ Integer.bitCount(s);
        int count = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = input[idx];
            int alpha = delta + (delta ^ mixKey);
            int rotated = Integer.rotateRight(s, mixKey & 0x1f);
            int beta = (rotated ^ Integer.highestOneBit(rotated)) + mixKey * s;
            if (((beta | alpha) ^ beta & 0x1cc) <= 31) {
                beta += ((beta | s) ^ beta & 0x39a) - (beta - v);
            } else {
                s += alpha + s - (s + s);
            }
            delta = (beta >>> (beta & 0x1f)) - (Integer.reverseBytes(s) ^ beta);
            // The state keeps advancing after a match, so whether an index matches depends on
            // every element before it.
            if ((Integer.rotateLeft(beta, 19) + delta ^ s) == target) {
                out = idx;
            }
        }
        return out;
    }

    /**
     * Reads the first 64 chars from last to first, so each piece holds reversed text and the
     * pieces joined give that prefix reversed: "abc" rejoins as "cba". A cut follows a char when
     * the low two bits of the derived value are zero.
     */
    public String[] splitTokens(String input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int gamma = 759518421;
        int alpha = reverse ^ 0x2d4554d5;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            for (int round = 0; round < 3; round++) {
                s += (gamma | alpha) ^ gamma & 6;
                alpha ^= s ^ gamma;
            }
            int beta = gamma ^ (gamma ^ alpha);
            int shift = s & 0x1f;
            alpha ^= alpha - ch ^ alpha >> shift;
            gamma = beta ^ beta - mixKey - ((beta | s) ^ beta & 0xdc);
            s += Integer.rotateLeft(gamma, shift) - (Integer.highestOneBit(mixKey) ^ gamma);
            sb.append((char) ch);
            if (((Integer.rotateLeft(gamma, 7) + alpha ^ s) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the final piece so no char is lost.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same length, null and scaling rules as scaleDoubles, with a different state chain.
     */
    public double[] weightDoubles(double[] input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int delta = 759518262;
        int gamma = reverse ^ 0x2d455436;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int alpha = (int) Double.doubleToLongBits(input[idx]);
            int beta = gamma * s;
            int omega = Integer.reverse(delta) ^ beta ^ s;
            s = (s >>> (beta & 0x1f)) + (Integer.lowestOneBit(alpha) ^ s);
            delta = omega - (omega * omega - alpha * s);
            gamma = beta - ((Integer.reverseBytes(beta) ^ delta) - (Integer.lowestOneBit(delta) ^ beta));
            // The multiplier is 1 to 128 and the divisor at least 1, as in scaleDoubles.
            out[idx] = input[idx] * (((Integer.rotateLeft(delta, 26) - gamma ^ s) & 0x7f) + 1.0) / (Math.abs((double) gamma) + 1.0);
        }
        return out;
    }

    /**
     * out[i] is the running total of the first i + 1 derived terms. Each term can use all 64 bits,
     * and long addition wraps without error, so totals can wrap.
     */
    public long[] cumulativeSums(int[] input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int beta = 759518341;
        int alpha = reverse ^ 0x2d455485;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long sum = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = input[idx];
            int pass = 1;
            // The post-decrement test runs the body exactly once per element.
            while (pass-- > 0) {
                if (Integer.rotateRight(beta, s & 0x1f) <= alpha) {
                    alpha ^= (s | alpha) ^ s & 0x32d;
                } else {
                    alpha += s * pass;
                }
            }
            int gamma = alpha ^ Integer.rotateLeft(alpha, v & 0x1f) + Integer.rotateRight(alpha, beta & 0x1f);
            alpha = gamma - (gamma * mixKey + Integer.rotateRight(beta, mixKey & 0x1f));
            int t = (s ^ v) & 3;
            if (t == 0) {
                alpha -= alpha + beta;
            } else if (t == 1) {
                beta = Integer.rotateLeft(s, mixKey & 0x1f);
                beta -= Integer.lowestOneBit(mixKey) ^ s;
            } else if (t == 2) {
                s += s + beta;
            } else if (t == 3) {
                beta -= beta << (s & 0x1f);
            } else {
                int low = Integer.lowestOneBit(mixKey) ^ beta;
                beta = beta - mixKey + low;
            }
            s -= alpha - mixKey;
            beta += s + alpha + (v + alpha);
            // The high 32 bits come from the mixed expression and the low 32 bits from beta
            // zero-extended, as in sequenceLongs.
            sum += (long) (Integer.rotateLeft(beta, 21) + alpha ^ s) << 32 ^ beta & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Reads back to front like splitTokens but returns a List. A cut follows a char when bits 1
     * and 2 of the derived value are both zero.
     */
    public List<String> chunkString(String input) {
        int s = mixKey;
        Integer.reverse(s);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int beta = 759518364;
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            Integer.rotateLeft(beta, ch & 0x1f);
            beta -= (s ^ beta) + (beta ^ beta);
            int omega = (mixKey | s) ^ s & 0x323;
            if (omega >> (omega & 0x1f) > omega) {
                beta = Integer.reverseBytes(omega) ^ s;
                omega -= s ^ ch;
            }
            s = (Integer.bitCount(omega) ^ beta) - (beta + ch);
            sb.append((char) ch);
            if (((Integer.rotateLeft(beta, 20) + (omega ^ (omega ^ omega)) ^ s) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    public int mixSeed(int x) {
        int s = Integer.reverse(mixKey ^ x) ^ 0x2d455519;
        int alpha = s & 0xb1 ^ (s | s) ^ s >> (mixKey & 0x1f);
        Integer.reverse(alpha);
        Integer.reverseBytes(alpha);
        for (int round = 0; round < 4; round++) {
        }
        int beta = alpha - Integer.rotateRight(759518489, alpha & 0x1f);
        int gamma = x + 759518489;
        return gamma ^ (beta + (gamma + gamma) * 289 ^ Integer.rotateLeft(759518489, 20));
    }

    /**
     * Same last-match rule as findIndex: the first 32 elements only, no early exit, -1 when
     * nothing matches.
     */
    public int lastMatchIndex(int[] input, int target) {
        int s = mixKey ^ target;
        int reverse = Integer.reverse(s);
        int delta = 759517759;
        int gamma = reverse ^ 0x2d45523f;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = input[idx];
            int beta = (gamma ^ delta >> (v & 0x1f)) - ((mixKey ^ delta) + (Integer.reverseBytes(v) ^ s));
            int rounds = 4;
            for (int round = 4; round > 0; round--) {
                delta -= Integer.reverse(delta) ^ s;
                beta = s << (mixKey & 0x1f);
            }
            delta = beta + (delta + v) - s - (s + delta) ^ delta;
            gamma = Integer.lowestOneBit(mixKey) ^ s;
            do {
                delta += delta - v;
                gamma += gamma + mixKey + ((mixKey | s) ^ s & 0x24b);
            } while (--rounds > 0);
            if ((Integer.rotateLeft(delta, 8) + gamma ^ s) == target) {
                out = idx;
            }
        }
        return out;
    }

    /**
     * Reads the first 64 chars back to front, so output char i is mixed from input char limit - 1
     * - i. Each output char lies in 32..95.
     */
    public String encodeText(String input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int alpha = 759517868;
        int gamma = reverse ^ 0x2d4552ac;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            for (int i = 0; i < 4; i++) {
                gamma -= (s + gamma) * 475;
            }
            alpha = ((alpha ^ ((alpha | gamma) ^ alpha & 0x3d6)) + mixKey) * 55;
            if ((s ^ s) < s) {
                int t = mixKey * alpha;
                gamma = t - (alpha * ch - (t + alpha) * 431);
            } else {
                s -= Integer.rotateLeft(alpha, ch & 0x1f) ^ Integer.rotateRight(alpha, gamma & 0x1f);
            }
            s ^= gamma >>> (ch & 0x1f) ^ gamma * gamma;
            char mapped = (char) (((Integer.rotateLeft(alpha, 24) - gamma ^ s) & 0x3f) + 32);
            sb.append(mapped);
        }
        return sb.toString();
    }

    /**
     * The result is not gcd(a, b). It is the gcd of two values derived from a and b, xored with a
     * mix of the intermediate state.
     */
    public long gcdLong(int a, int b) {
        int s = a ^ b ^ mixKey;
        int delta = Integer.bitCount(s) ^ 0x2d4554a6;
        int lambda = s ^ delta << (mixKey & 0x1f);
        int psi = delta - (((0x2d4554a6 | lambda) ^ 0xa6) + ((0x2d4554a6 | delta) ^ 2)) ^ a;
        int omega = 759518374 - (psi + a);
        int nu = lambda ^ omega + omega;
        int sigma = nu - (Integer.rotateRight(nu, mixKey & 0x1f) + mixKey * psi);
        // Widening to long before Math.abs matters: Math.abs(Integer.MIN_VALUE) on an int stays
        // negative, but after widening it gives 2147483648. Adding a masked byte plus one makes
        // both operands at least 1, so the first pass never reaches the return.
        long lambdaL = Math.abs((long) a) + (sigma & 0xff) + 1L;
        long delta2 = Math.abs((long) b) + (omega & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Euclid on 12 and 18 runs (12, 18) then (18, 12) then (12, 6) then (6, 0), and the
            // return fires with tmp = 6. The remainder is always smaller than the divisor and
            // never negative, so the loop ends.
            long tmp = lambdaL;
            lambdaL = delta2;
            if (lambdaL == 0L) {
                // At this point tmp holds the gcd of the two derived operands.
                return tmp ^ (sigma ^ Integer.rotateLeft(omega, 20) + psi);
            }
            delta2 = tmp % lambdaL;
        }
    }

    /**
     * Same shape as selectionSortInts: derive up to 32 values, then sort the derived array, never
     * the input.
     */
    public int[] selectionSortValues(int[] input, boolean descending) {
        int s = mixKey;
        int bitCount = Integer.bitCount(s);
        int tau = 759517789;
        int arg = bitCount ^ 0x2d45525d;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int v = input[idx];
            for (int gate = 0; gate < 3; gate++) {
                if ((arg ^ s) <= gate) {
                    tau -= s + tau;
                } else {
                    arg -= tau - arg - (mixKey + tau) * 567;
                }
            }
            s = (tau | tau) ^ tau & 0x2e4 ^ tau * mixKey;
            int omega = tau ^ s >> (mixKey & 0x1f) ^ Integer.rotateRight(arg, s & 0x1f);
            tau = omega ^ (Integer.reverseBytes(v) ^ arg) - (omega - s);
            int gate = 4;
            do {
                if (((s | tau) ^ s & 0x1a9) == gate) {
                    s += (s >> (tau & 0x1f)) + (tau << (mixKey & 0x1f));
                } else {
                    s = (tau << (arg & 0x1f)) - (s + mixKey);
                }
            } while (--gate > 0);
            out[idx] = Integer.rotateLeft(tau, 20) ^ s ^ arg;
        }
        // selection sort, largest first when descending
        for (int p = 0; p < out.length; p++) {
            // When descending is true, target tracks the largest remaining value.
            int target = p;
            for (int q = p + 1; q < out.length; q++) {
                if (descending) {
                    if (out[q] > out[target]) {
                        target = q;
                    }
                } else {
                    if (out[q] < out[target]) {
                        target = q;
                    }
                }
            }
            int t = out[p];
            out[p] = out[target];
            out[target] = t;
        }
        return out;
    }

    /**
     * Derives up to 32 values, then insertion-sorts them in place in the new array. The input
     * array is not written.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int gamma = 759517973;
        int beta = reverseBytes ^ 0x2d455315;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int v = input[idx];
            int omega = beta + (s + beta ^ (beta ^ gamma));
            for (int i = 0; i < 3; i++) {
                gamma -= s * s <= gamma ? gamma >>> (mixKey & 0x1f) : Integer.rotateLeft(s, omega & 0x1f);
            }
            int cycle = 3;
            do {
                s += s >>> (mixKey & 0x1f) ^ ((s | mixKey) ^ s & 0x307);
                gamma ^= omega * cycle;
            } while (--cycle > 0);
            int t = s + omega;
            s -= t * 23 + t * 315;
            beta = omega ^ gamma << (v & 0x1f);
            out[idx] = Integer.rotateLeft(gamma, 9) - beta ^ s;
        }
        // insertion sort, largest first when descending
        int idx = 1;
        while (idx < out.length) {
            int value = out[idx];
            int j = idx - 1;
            // j >= 0 is tested first, so out[j] is never read at -1. Strict comparisons stop the
            // shift at the first element that is not out of order, so equal values keep their
            // relative order.
            while (j >= 0 && (descending ? out[j] < value : out[j] > value)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot the shifts left open, or 0 when every earlier element moved up.
            out[j + 1] = value;
            idx++;
        }
        return out;
    }

    public int hashInt(int x) {
        int s = mixKey ^ x;
        int alpha = Integer.bitCount(s) ^ 0x2d45553d;
        int beta = 0x2d45553d ^ Integer.rotateLeft(759518525, mixKey & 0x1f);
        int gamma = alpha & 0x202 ^ (alpha | alpha);
        int delta = s ^ Integer.rotateRight(gamma, mixKey & 0x1f);
        int route = (Integer.lowestOneBit(beta) ^ gamma) & 3;
        if (route == 0) {
            gamma += x;
        } else if (route == 1) {
            delta = (beta | mixKey) ^ beta & 0x6e ^ mixKey * gamma;
        } else if (route == 2) {
            gamma = delta - beta;
        } else {
            gamma ^= Integer.rotateLeft(gamma, mixKey & 0x1f);
        }
        int out = Integer.reverseBytes(delta) ^ gamma ^ (beta ^ delta) ^ delta;
        return out ^ Integer.rotateLeft((beta + out) * 873 + (beta >>> (mixKey & 0x1f)) ^ beta, 21) - gamma;
    }

    /**
     * Same length, null and scaling rules as scaleDoubles.
     */
    public double[] weightDoubles2(double[] input) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int phi = 759517732;
        int omega = reverseBytes ^ 0x2d455224;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int[] rotations = new int[2];
            int alpha = (int) Double.doubleToLongBits(input[idx]);
            int beta = omega ^ Integer.reverse(phi) ^ ((mixKey | s) ^ s & 0x333);
            omega = beta - ((phi ^ Integer.reverse(s)) + (beta + beta));
            phi = (s + alpha) * 949;
            rotations[0] = Integer.rotateRight(omega, s & 0x1f);
            rotations[1] = phi ^ omega;
            for (int k = 0; k < 2; k++) {
                omega = Integer.rotateRight(phi, rotations[k] & 0x1f);
            }
            if (omega * phi <= 15) {
                s ^= alpha ^ omega ^ omega * omega;
                phi ^= (s + s) * 833 + (omega + s);
            } else {
                omega ^= mixKey + s;
            }
            // omega is widened before Math.abs for the same reason as in scaleDoubles, so the
            // divisor stays at least 1.
            out[idx] = input[idx] * (((Integer.rotateLeft(phi, 17) + omega ^ s) & 0x7f) + 1.0) / (Math.abs((double) omega) + 1.0);
        }
        return out;
    }

    /**
     * Returns a new array of up to 32 derived values. The state chains from element to element, so
     * reordering the input changes later outputs.
     */
    public int[] transformArray(int[] input) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int lambda = 759518139;
        int omega = reverseBytes ^ 0x2d4553bb;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int v = input[idx];
            int pass = 4;
            while (pass-- > 0) {
                if (s * lambda <= pass) {
                    lambda += (lambda + s) * 647;
                } else {
                    lambda = (lambda | s) ^ s & 0x28f;
                }
            }
            s += Integer.rotateLeft(omega, omega & 0x1f) ^ omega >>> (lambda & 0x1f);
            omega ^= lambda + omega;
            lambda ^= mixKey * omega ^ (omega + omega) * 879;
            out[idx] = Integer.rotateLeft(lambda, 29) - omega ^ s;
        }
        return out;
    }

    /**
     * Counts up to the first 32 tokens, keyed by the trimmed token plus a hex suffix. A null token
     * counts under the empty string plus its suffix. The suffix depends on state built from
     * earlier positions, so equal tokens at different positions can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int tau = 759518519;
        int omega = reverse ^ 0x2d455537;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < count; idx++) {
            String token = input[idx];
            if (token != null) {
                token.hashCode();
            }
            int phi = s + ((s + omega) * 975 ^ omega * omega);
            for (int i = 0; i < 3; i++) {
                tau = Integer.reverse(omega) ^ omega;
                phi += ((phi | tau) ^ phi & 0x2ad) - ((mixKey | tau) ^ tau & 0x6b);
            }
            tau -= (tau + mixKey) * 901 + (omega << (mixKey & 0x1f));
            for (int i = 0; i < 3; i++) {
                phi -= tau >> (omega & 0x1f);
            }
            s = phi ^ (omega >> (tau & 0x1f) ^ (tau + phi) * 575);
            // Masking with 0x1f limits the suffix to "0" through "1f", one or two digits, and a
            // token and its suffix can run together. Token "a" with suffix "1f" and token "a1"
            // with suffix "f" both give "a1f" and share a count.
            String shown = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(tau, 7) - omega ^ s) & 0x1f);
            Integer seen = out.get(shown);
            // A key seen for the first time starts at 1, and each repeat adds one.
            out.put(shown, (seen == null ? 1 : seen + 1));
        }
        return out;
    }

    public int combineBits(int a, int b) {
        int s = b ^ a ^ mixKey;
        int reverse = Integer.reverse(s);
        int tau = reverse ^ 0x2d455243;
        int alpha = s - (reverse + (s ^ s));
        int beta = alpha ^ alpha ^ (759517763 + a) * 823;
        int gamma = beta + (((alpha | a) ^ alpha & 0xa7) + (Integer.highestOneBit(a) ^ beta));
        int route = alpha + tau & 3;
        if (route == 0) {
            gamma += gamma - a;
        } else if (route == 1) {
            alpha ^= mixKey;
        } else if (route == 2) {
            tau += gamma >> (alpha & 0x1f);
        } else {
            tau -= alpha + a + (Integer.bitCount(gamma) ^ alpha);
        }
        if (((gamma | a) ^ gamma & 0x107) <= gamma) {
            int t = a + gamma ^ tau * tau;
            tau = t - ((t >>> (t & 0x1f)) - ((gamma | gamma) ^ gamma & 0x15f));
        } else {
            gamma += mixKey * tau;
        }
        return Integer.rotateLeft(gamma, 2) ^ alpha ^ tau;
    }

    /**
     * Same keying and counting as countStrings. A null token contributes hash 0 to the state and
     * is shown as the empty string.
     */
    public Map<String, Integer> countTrimmed(String[] input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int gamma = 759518538;
        int delta = reverse ^ 0x2d45554a;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int p = 0; p < count; p++) {
            String token = input[p];
            int code = token == null ? 0 : token.hashCode();
            gamma += (gamma + delta) * 829 ^ Integer.rotateRight(gamma, code & 0x1f);
            int round = 3;
            do {
                s += gamma << (mixKey & 0x1f);
                delta -= (delta ^ delta) - (Integer.lowestOneBit(mixKey) ^ delta);
            } while (--round > 0);
            int phi = delta + (Integer.lowestOneBit(s) ^ s ^ delta * s);
            for (int i = 0; i < 3; i++) {
                phi ^= s * phi + (mixKey ^ phi);
                gamma -= ((s | i) ^ s & 0xc2) - (gamma >>> (gamma & 0x1f));
            }
            delta = phi + (gamma >>> (mixKey & 0x1f));
            s ^= delta - code ^ (mixKey ^ delta);
            String shown = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(gamma, 2) - delta ^ s) & 0x1f);
            Integer seen = out.get(shown);
            out.put(shown, (seen == null ? 1 : seen + 1));
        }
        return out;
    }

    /**
     * Same last-match rule as findIndex, with a different state chain.
     */
    public int findIndexMixed(int[] input, int target) {
        int beta = mixKey ^ target;
        int reverseBytes = Integer.reverseBytes(beta);
        int delta = 759518552;
        int gamma = reverseBytes ^ 0x2d455558;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = input[idx];
            gamma = mixKey + delta - (gamma << (beta & 0x1f));
            delta = Integer.rotateRight(delta, delta & 0x1f) + (gamma + v) * 207;
            int pass = 3;
            while (pass-- > 0) {
                if (Integer.rotateLeft(gamma, pass & 0x1f) > beta) {
                    gamma -= gamma - mixKey;
                } else {
                    beta = (gamma | gamma) ^ gamma & 0x3cc;
                }
            }
            int omega = beta ^ (beta ^ beta) + (delta + delta) * 837;
            int mu = 3 & (delta + gamma) * 821;
            if (mu == 0) {
                omega -= (delta ^ omega) - (gamma << (omega & 0x1f));
            } else if (mu == 1) {
                gamma += (omega ^ delta) + (omega + v);
            } else if (mu == 2) {
                omega -= omega >>> (omega & 0x1f);
            } else {
                delta = delta ^ delta ^ (delta + v) * 401;
            }
            beta = omega + (delta - v - (Integer.bitCount(v) ^ gamma));
            if ((Integer.rotateLeft(delta, 25) ^ beta ^ gamma) == target) {
                out = idx;
            }
        }
        return out;
    }

    /**
     * Only the first 64 chars are read, last to first, so strings that share a 64-char prefix hash
     * equally. Null is treated as the empty string.
     */
    public int hashString(String input, int seed) {
        int s = seed ^ mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int psi = 759518498;
        int omega = reverseBytes ^ 0x2d455522;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int alpha = Integer.lowestOneBit(mixKey) ^ s;
            int beta = alpha - (psi >>> (mixKey & 0x1f));
            int gamma = s - omega * s;
            int delta = ch + omega;
            int route = delta & 3;
            if (route != 0) {
                psi = (route != 1 ? (omega + mixKey) * 623 : (omega & 0x17d ^ (omega | beta)) + Integer.rotateRight(gamma, gamma & 0x1f)) ^ beta;
            } else {
                psi = beta - (omega + omega);
            }
            omega = (psi + psi) * 585 + (Integer.reverseBytes(psi) ^ psi) ^ delta;
            int t = mixKey ^ gamma;
            s = (Integer.bitCount(gamma) ^ omega) + t;
        }
        return Integer.rotateLeft(psi, 23) ^ s ^ omega;
    }

    /**
     * Reads at most 16 rows and the first 16 columns of each row, with each row visited last
     * column to first. Null rows are skipped. A null or empty matrix returns a value built from
     * the initial state alone.
     */
    public long hashMatrix(int[][] input) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int gamma = 759517848;
        int delta = reverseBytes ^ 0x2d455298;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = input[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols is capped at 16, so in a longer row the index runs from 15 down to 0
                    // and later columns are never read.
                    int v = input[r][cols - 1 - c];
                    int omega = s - Integer.rotateRight(s, delta & 0x1f);
                    int round = 3;
                    do {
                        if ((gamma ^ gamma) < gamma) {
                            gamma += (delta ^ v) + ((mixKey | delta) ^ delta & 0x174);
                        } else {
                            delta ^= Integer.bitCount(round) ^ delta ^ (omega ^ omega);
                        }
                    } while (--round > 0);
                    int tau = delta + Integer.rotateRight(gamma, v & 0x1f);
                    delta = tau + omega - (tau << (omega & 0x1f));
                    s = (Integer.reverseBytes(delta) ^ omega) + ((v | gamma) ^ gamma & 0x2ce) ^ omega;
                    gamma += (mixKey + s) * 445;
                }
            }
        }
        // The high word comes from the mixed expression and the low word from gamma zero-extended.
        return (long) (Integer.rotateLeft(gamma, 5) - delta ^ s) << 32 ^ gamma & 0xffffffffL;
    }

    /**
     * Reads the first 64 chars front to back. The output length equals min(length, 64), and every
     * char lies in 32..95.
     */
    public String encodeChars(String input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int delta = 759518428;
        int gamma = reverse ^ 0x2d4554dc;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int epsilon = s + ((delta ^ ch) + (s + s));
            int alpha = gamma + (gamma - delta + (delta - gamma));
            int beta = alpha - ((mixKey + alpha) * 797 - (alpha << (alpha & 0x1f)));
            int route = Integer.rotateLeft(epsilon, epsilon & 0x1f) & 3;
            if (route == 0) {
                epsilon += (beta + epsilon) * 853 ^ epsilon * epsilon;
            } else if (route == 1) {
                epsilon ^= Integer.rotateLeft(beta, beta & 0x1f);
            } else if (route == 2) {
                delta = beta + beta + (mixKey ^ epsilon) ^ delta;
            } else {
                epsilon -= delta >>> (mixKey & 0x1f);
            }
            gamma = (epsilon ^ delta) + (epsilon - epsilon);
            s = gamma + ch;
            char mapped = (char) (((Integer.rotateLeft(delta, 28) - gamma ^ s) & 0x3f) + 32);
            sb.append(mapped);
        }
        return sb.toString();
    }

    /**
     * Nine buckets. Each of up to 64 chars adds 1 to 4 to one bucket, so the bucket totals sum to
     * between n and 4n for n chars: "ab" sums to 2..8.
     */
    public int[] histogramBuckets(String input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int psi = 759517681;
        int omega = reverse ^ 0x2d4551f1;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] out = new int[9];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            Integer.rotateLeft(omega, ch & 0x1f);
            for (int i = 0; i < 3; i++) {
                psi -= mixKey ^ omega;
            }
            int cycle = 4;
            do {
                omega -= (Integer.highestOneBit(mixKey) ^ psi) + (Integer.highestOneBit(omega) ^ omega);
                s += Integer.reverse(psi) ^ s ^ s * s;
            } while (--cycle > 0);
            psi ^= ((omega | omega) ^ omega & 0x29f) - (psi << (psi & 0x1f));
            int t = s + ((psi | omega) ^ psi & 0x2f0);
            s = t ^ (ch + t) * 461 + (psi + t);
            // Clearing the sign bit keeps the index in 0..8 despite Java's signed remainder.
            out[((Integer.rotateLeft(psi, 17) + omega ^ s) & 0x7fffffff) % 9] += (omega & 3) + 1;
        }
        return out;
    }

    /**
     * Same derive-then-insertion-sort shape as insertionSortInts.
     */
    public int[] insertionSortValues(int[] input, boolean descending) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int alpha = 759517991;
        int gamma = reverseBytes ^ 0x2d455327;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        int idx = 0;
        while (idx < out.length) {
            int v = input[idx];
            int beta = s ^ (Integer.bitCount(s) ^ gamma);
            int cycle = 0;
            while (cycle < 4) {
                gamma = gamma + Integer.rotateLeft(gamma, alpha & 31);
                cycle++;
            }
            int tau = alpha ^ Integer.rotateRight(gamma, mixKey & 0x1f);
            gamma = (Integer.highestOneBit(v) ^ tau) - (gamma + v) * 573;
            alpha = (tau | beta) ^ beta & 0x378;
            s = beta ^ beta + alpha;
            out[idx] = Integer.rotateLeft(alpha, 15) + gamma ^ s;
            idx++;
        }
        // insertion sort, largest first when descending
        for (idx = 1; idx < out.length; idx++) {
            int value = out[idx];
            int j = idx - 1;
            // The order of the tests matters as in insertionSortInts: the bound check must stay
            // first.
            while (j >= 0 && (descending ? out[j] < value : out[j] > value)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = value;
        }
        return out;
    }

    /**
     * Reads the first 64 chars front to back. Strings sharing that prefix hash equally, and null
     * hashes like the empty string.
     */
    public int hashStringSeeded(String input, int seed) {
        int s = seed ^ mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int psi = 759518492;
        int omega = reverseBytes ^ 0x2d45551c;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int alpha = (omega ^ omega) - (omega + omega) * 823;
            omega -= (s + omega) * 657;
            int rotated = Integer.rotateRight(s, alpha & 0x1f);
            int round = 4;
            do {
                if ((rotated ^ omega) != rotated) {
                    alpha += ((mixKey | alpha) ^ alpha & 0x16d) + Integer.rotateRight(alpha, ch & 0x1f);
                } else {
                    omega ^= (Integer.highestOneBit(omega) ^ omega) - ((alpha | rotated) ^ alpha & 0x23d);
                }
            } while (--round > 0);
            Integer.rotateRight(alpha, mixKey & 0x1f);
            for (int i = 0; i < 2; i++) {
                rotated ^= Integer.rotateRight(omega, omega & 0x1f);
            }
            s = (omega >> (mixKey & 0x1f)) + rotated;
            psi = alpha + (alpha - ch);
        }
        return Integer.rotateLeft(psi, 17) ^ s ^ omega;
    }

    /**
     * Same length rule as sequenceLongs: min(64, max(0, limit)) values, seeded with the raw limit.
     */
    public List<Long> sequenceLongsAlt(int limit) {
        int s = mixKey ^ limit;
        int reverse = Integer.reverse(s);
        int delta = 759517698;
        int gamma = reverse ^ 0x2d455202;
        List<Long> out = new ArrayList<Long>();
        int bound = Math.min(64, Math.max(0, limit));
        for (int idx = 0; idx < bound; idx++) {
            int omega = s + gamma * gamma - delta;
            gamma = omega - delta - (delta + delta) * 869;
            int psi = omega - (mixKey ^ omega);
            int rho;
            // bound - 1 - idx counts down to 0 on the last pass, where Integer.lowestOneBit
            // returns 0.
            if ((Integer.lowestOneBit(bound - 1 - idx) ^ psi) < 29) {
                delta = psi - psi - Integer.rotateRight(delta, psi & 0x1f);
                rho = (psi | gamma) ^ psi & 0xc3;
            } else {
                rho = Integer.lowestOneBit(mixKey) ^ delta;
            }
            s = psi - rho;
            delta ^= delta;
            out.add((long) (Integer.rotateLeft(delta, 26) - gamma ^ s) << 32 ^ delta & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads the first 64 chars back to front under the same prefix rule as hashString. route is
     * masked to 0..3.
     */
    public int mixStringWith(String input, int seed) {
        int s = seed ^ mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int beta = 759518072;
        int gamma = reverseBytes ^ 0x2d455378;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int route = s * mixKey & 3;
            if (route == 0) {
                s -= gamma * s + Integer.rotateRight(beta, mixKey & 0x1f);
            } else if (route == 1) {
                gamma += gamma >>> (gamma & 0x1f);
            } else if (route == 2) {
                gamma += (s ^ ch) - Integer.rotateRight(gamma, mixKey & 0x1f);
            } else if (route == 3) {
                beta ^= s >>> (gamma & 0x1f);
            } else {
                gamma -= (s + ch) * 145;
            }
            if (gamma + ch != ch) {
                gamma = (s >>> (beta & 0x1f) ^ beta << (mixKey & 0x1f)) + Integer.rotateRight(s, ch & 0x1f);
            } else {
                beta = s * ch;
            }
            s ^= ch * s + ((gamma | gamma) ^ gamma & 0x350);
            beta ^= (beta | s) ^ beta & 0x2aa;
            gamma -= (beta << (beta & 0x1f)) - (s + gamma) * 165;
        }
        return Integer.rotateLeft(beta, 9) + gamma ^ s;
    }

    /**
     * Same keying and counting as countStrings. The state is seeded and advanced differently, so
     * suffixes differ from the other two counting methods.
     */
    public Map<String, Integer> countTokens(String[] input) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int gamma = 759517795;
        int delta = reverseBytes ^ 0x2d455263;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int p = 0; p < count; p++) {
            String token = input[p];
            int code = token == null ? 0 : token.hashCode();
            if (gamma - mixKey != delta) {
                delta ^= delta * gamma + (code + gamma);
                s -= s ^ gamma ^ gamma * delta;
            } else {
                s ^= gamma * mixKey + (delta ^ delta);
            }
            gamma += s ^ mixKey;
            int phi = delta ^ Integer.rotateLeft(s, s & 0x1f);
            int route = Integer.rotateRight(phi, gamma & 0x1f) & 3;
            if (route == 0) {
                gamma -= phi + gamma + (gamma + gamma) * 67;
            } else if (route == 1) {
                gamma += phi * phi;
            } else if (route == 2) {
                gamma -= gamma * gamma - (gamma + gamma);
            } else {
                s -= (Integer.reverse(phi) ^ s) - (Integer.bitCount(s) ^ gamma);
            }
            delta = (gamma >> (s & 0x1f)) - (Integer.reverseBytes(phi) ^ s);
            String shown = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(gamma, 5) + delta ^ s) & 0x1f);
            Integer seen = out.get(shown);
            out.put(shown, (seen == null ? 1 : seen + 1));
        }
        return out;
    }

    /**
     * Reads front to back like splitChunks, with a cut when the low bit of the derived value is
     * zero. The pieces rejoin to the first 64 chars.
     */
    public String[] splitWords(String input) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int gamma = 759518420;
        int delta = reverseBytes ^ 0x2d4554d4;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int epsilon = (gamma << (mixKey & 0x1f)) - (gamma - delta);
            int route = (Integer.highestOneBit(s) ^ gamma) & 3;
            if (route == 0) {
                gamma = s << (s & 0x1f);
            } else if (route == 1) {
                gamma += Integer.rotateRight(s, s & 0x1f);
            } else {
                epsilon -= epsilon + ch + (epsilon ^ ch);
            }
            int rho = gamma - epsilon ^ epsilon;
            delta = rho - (gamma + mixKey) * 499;
            if (s >>> (mixKey & 0x1f) <= gamma) {
                int omega = delta + ((gamma >> (delta & 0x1f)) - ((s | ch) ^ s & 0x39b));
                delta = omega ^ Integer.rotateLeft(s, s & 0x1f) - (omega + omega);
            } else {
                s += Integer.highestOneBit(ch) ^ gamma;
            }
            s = (delta + ch) * 199 - s * gamma;
            sb.append((char) ch);
            if (((Integer.rotateLeft(gamma, 27) + delta ^ s) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads back to front, so the pieces rejoin to the reversed prefix. A cut follows a char when
     * bits 1 and 2 of the derived value are zero.
     */
    public String[] splitSegments(String input) {
        int s = mixKey;
        int bitCount = Integer.bitCount(s);
        int psi = 759518123;
        int omega = bitCount ^ 0x2d4553ab;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int rotated;
            if ((Integer.lowestOneBit(omega) ^ psi) > ch) {
                psi = psi ^ Integer.reverseBytes(psi) ^ (omega ^ s);
                rotated = Integer.rotateRight(psi, ch & 0x1f);
            } else {
                rotated = Integer.rotateLeft(s, ch & 0x1f) ^ ((psi | omega) ^ psi & 0x8f);
            }
            int alpha = omega ^ rotated;
            omega = alpha + ((psi ^ alpha) - (alpha + mixKey));
            Integer.rotateLeft(omega, mixKey & 0x1f);
            Integer.rotateRight(omega, s & 0x1f);
            for (int siCycle = 0; siCycle < 3; siCycle++) {
                s += Integer.rotateLeft(s, mixKey & 0x1f);
            }
            psi -= omega + s;
            s -= Integer.bitCount(ch) ^ omega;
            sb.append((char) ch);
            if (((Integer.rotateLeft(psi, 25) ^ s ^ omega) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same rules as rekeyMap: null input gives an empty map, a null salt adds no prefix, null keys
     * and values become "null", and colliding derived keys keep the later entry.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> input, String salt) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int beta = 759518443;
        int gamma = reverseBytes ^ 0x2d4554eb;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing.
            String key = String.valueOf(entry.getKey());
            int h1 = key.hashCode();
            int h2 = s ^ Integer.rotateRight(beta, h1 & 0x1f) - (Integer.reverse(beta) ^ s) ^ h1 * gamma;
            int j = 3;
            while (j-- > 0) {
                gamma += ((mixKey | beta) ^ beta & 0x369) - (Integer.highestOneBit(beta) ^ gamma);
                beta -= mixKey * h2 - beta * j;
            }
            if (beta * beta < beta) {
                h2 -= (gamma | h2) ^ gamma & 0x222 ^ gamma * gamma;
            } else {
                gamma += gamma + beta;
            }
            // gamma carries to the next entry, so suffixes depend on the input's iteration order.
            gamma += h2 + gamma ^ (gamma ^ gamma);
            s = (beta ^ beta) - ((beta | beta) ^ beta & 0x186);
            String mixed = prefix + key + Integer.toHexString(Integer.rotateLeft(beta, 3) + gamma ^ s);
            out.put(mixed, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int mixBits(int x) {
        int[] parts = new int[2];
        int s = mixKey ^ x;
        int omega = 0x2d455390 ^ Integer.reverseBytes(s);
        int beta = 1519036192 + mixKey;
        int alpha = s - ((mixKey | s) ^ s & 0x16 ^ omega >>> (omega & 0x1f));
        parts[0] = (alpha + beta) * 961;
        int shift = x & 0x1f;
        parts[1] = alpha >> shift;
        for (int i = 0; i < 2; i++) {
            beta += (alpha | alpha) ^ alpha & 0x1d2 ^ parts[i] + alpha;
        }
        int rotated = Integer.rotateLeft(beta, shift);
        return Integer.rotateLeft(beta, 28) ^ rotated - (rotated * x - (x ^ rotated)) ^ omega;
    }

    /**
     * Four buckets under the same rule as histogramBuckets: each char adds 1 to 4 to one bucket.
     */
    public int[] bucketCounts(String input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int gamma = 759517936;
        int omega = reverse ^ 0x2d4552f0;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] out = new int[4];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int[] terms = new int[]{Integer.lowestOneBit(s) ^ s, omega ^ omega, omega - omega, (omega + ch) * 737};
            for (int i = 0; i < terms.length; i++) {
                omega ^= (mixKey ^ omega) + terms[i] * gamma;
            }
            int shift = ch & 0x1f;
            s -= Integer.rotateRight(s, shift) ^ gamma - ch;
            int probe = omega - ((s | s) ^ s & 0x30c);
            int next;
            if ((Integer.lowestOneBit(ch) ^ gamma) < probe) {
                next = probe ^ (mixKey + probe) * 13;
                gamma = (Integer.bitCount(s) ^ gamma) - (gamma << shift);
            } else {
                next = probe + ((gamma ^ gamma) - gamma * probe);
            }
            omega = next - (Integer.rotateRight(gamma, gamma & 0x1f) - (next ^ next));
            // The sign bit is cleared before % 4 so the index stays in 0..3.
            out[((Integer.rotateLeft(gamma, 26) ^ s ^ omega) & 0x7fffffff) % 4] += (omega & 3) + 1;
        }
        return out;
    }

    /**
     * Same shape as selectionSortInts: derive up to 32 values, then sort the derived array.
     */
    public int[] selectionSortAlt(int[] input, boolean descending) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int tau = 759517858;
        int beta = reverseBytes ^ 0x2d4552a2;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int v = input[idx];
            int gamma = tau - ((s ^ s) - (Integer.lowestOneBit(tau) ^ tau));
            int alpha = beta + s;
            int delta = gamma ^ alpha * 871 - alpha * 569;
            if (Integer.rotateLeft(beta, delta & 0x1f) >= v) {
                beta = alpha - (s - mixKey);
            } else {
                beta += s * delta;
            }
            for (int i = 0; i < 4; i++) {
                if (beta - s >= 26) {
                    delta -= s + s - (Integer.reverse(v) ^ beta);
                } else {
                    s -= (s | s) ^ s & 0x1df;
                }
            }
            int omega = s ^ delta * beta - (mixKey + s);
            tau = delta + (Integer.reverseBytes(omega) ^ delta ^ ((delta | delta) ^ delta & 0x2b6));
            s = omega - (tau >> (tau & 0x1f));
            out[idx] = Integer.rotateLeft(tau, 18) - beta ^ s;
        }
        // selection sort, largest first when descending
        for (int p = 0; p < out.length; p++) {
            int target = p;
            for (int q = p + 1; q < out.length; q++) {
                if (descending) {
                    if (out[q] > out[target]) {
                        target = q;
                    }
                } else {
                    if (out[q] < out[target]) {
                        target = q;
                    }
                }
            }
            int t = out[p];
            out[p] = out[target];
            out[target] = t;
        }
        return out;
    }

    /**
     * A new app.hash6.HashMixer7 is built on every call, and its result is folded in, so the
     * output depends on that class as well as on mixKey.
     */
    public int delegateMix(int x) {
        int base = new app.hash6.HashMixer7().mixIntFold(x);
        int s = mixKey ^ base;
        int gamma = Integer.reverse(s) ^ 0x2d455476;
        int delta = 759518326 + (((gamma | 0x2d455476) ^ gamma & 0x123) + ((0x2d455476 | base) ^ 0x66));
        int beta = (delta >>> (delta & 0x1f)) - (s - mixKey);
        int psi = (Integer.lowestOneBit(gamma) ^ s) - (s ^ Integer.highestOneBit(gamma));
        for (int r = 2; r > 0; r--) {
            gamma ^= beta - beta + (gamma + gamma);
            psi += beta >> (beta & 0x1f) ^ (beta + gamma) * 423;
        }
        int omega = gamma & 0x1d6 ^ (gamma | gamma) ^ Integer.rotateLeft(beta, beta & 0x1f);
        for (int r = 0; r < 2; r++) {
            psi += ((psi | base) ^ psi & 0xfa) + (psi << (base & 0x1f));
            beta -= psi - psi ^ ((mixKey | psi) ^ psi & 0xf4);
        }
        return Integer.rotateLeft(beta, 1) + omega ^ psi;
    }

    /**
     * a alone chooses the shift, so mixPair is not symmetric in its arguments.
     */
    public int mixPair(int a, int b) {
        int s = b ^ a ^ mixKey;
        int bitCount = Integer.bitCount(s);
        int gamma = 759518179;
        int delta = bitCount ^ 0x2d4553e3 ^ (Integer.highestOneBit(759518179) ^ s);
        int shift = a & 0x1f;
        // Masking with 3 limits route to 0..3.
        int route = Integer.rotateLeft(s, shift) & 3;
        if (route == 0) {
            gamma = 0x2d4553e3 ^ (Integer.rotateLeft(s, shift) ^ s * a);
        } else if (route == 1) {
            delta = s - mixKey + (s - 759518179);
        } else if (route == 2) {
            s = (s + 759518179) * 365 + (delta + s);
        } else {
            gamma = route != 3 ? 759518179 + ((759518179 + a) * 939 - Integer.rotateRight(759518179, 3))
                    : 0x2d4553e3 ^ 567999305 - (Integer.reverseBytes(delta) ^ s);
        }
        int alpha = (gamma >>> (delta & 0x1f)) - (delta - delta);
        int beta = alpha + (s * s ^ alpha - alpha);
        int omega = s + ((s + beta) * 927 + (beta + beta));
        int result;
        if (omega * beta != beta) {
            result = delta + delta + ((beta | omega) ^ beta & 0x50) ^ delta;
            omega += (mixKey + beta) * 301;
        } else {
            result = (Integer.reverse(a) ^ omega ^ (Integer.reverse(mixKey) ^ omega)) + delta;
        }
        return result ^ (omega ^ Integer.rotateLeft(beta - (Integer.bitCount(mixKey) ^ result), 27));
    }

    /**
     * Same length rule as sequenceLongs. Each value packs the mixed word high and delta
     * zero-extended low.
     */
    public List<Long> sequenceLongsB(int limit) {
        int s = mixKey ^ limit;
        int gamma = 0x2d4554ac ^ Integer.reverseBytes(s);
        List<Long> out = new ArrayList<Long>();
        int bound = Math.min(64, Math.max(0, limit));
        for (int idx = 0; idx < bound; idx++) {
            int delta = (gamma | s) ^ s & 0x1b3 ^ (Integer.reverseBytes(s) ^ s);
            int round = 2;
            do {
                gamma = (s + delta) * 887 ^ (mixKey + delta) * 551;
                s += gamma + delta ^ s * gamma;
            } while (--round > 0);
            out.add((long) (Integer.rotateLeft(delta, 11) ^ s ^ gamma) << 32 ^ delta & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns at most the first 32 bytes. Each output byte keeps only the low 8 bits of the mixed
     * int, and both seed and mixKey change every byte.
     */
    public byte[] transformBytes(byte[] input, int seed) {
        int s = seed ^ mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int psi = 759517805;
        int omega = reverseBytes ^ 0x2d45526d;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            byte v = input[idx];
            s = Integer.rotateRight(s, mixKey & 0x1f);
            int sigma = psi - (((omega | s) ^ omega & 0x2b8) - (psi + mixKey));
            int tau;
            // v is a signed byte, so it enters this sum as -128..127.
            if (sigma + v <= omega) {
                tau = ((s | mixKey) ^ s & 0x25) - (sigma + s) * 955;
            } else {
                tau = omega ^ (omega >>> (s & 0x1f) ^ s >>> (omega & 0x1f));
            }
            for (int i = 0; i < 2; i++) {
                int t = tau + (Integer.rotateLeft(s, tau & 0x1f) + Integer.rotateRight(tau, sigma & 0x1f));
                tau = t ^ (s + s) * 19 + ((t | t) ^ t & 0x34);
            }
            omega = tau - ((v + s) * 531 + (s + tau));
            psi = sigma - (omega - omega);
            // The narrowing cast keeps the low 8 bits, so the output byte is signed.
            out[idx] = (byte) (Integer.rotateLeft(psi, 24) + omega ^ s);
        }
        return out;
    }

    /**
     * Same last-match rule as findIndex.
     */
    public int findIndexAlt(int[] input, int target) {
        int s = mixKey ^ target;
        int bitCount = Integer.bitCount(s);
        int alpha = 759517805;
        int delta = bitCount ^ 0x2d45526d;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = input[idx];
            s += s + mixKey;
            // With wraparound this holds for negative v unless the sum underflows, and also for
            // positive v when the sum overflows past Integer.MAX_VALUE.
            if (delta + v < delta) {
                delta += Integer.rotateRight(s, mixKey & 0x1f) + (alpha >>> (alpha & 0x1f));
                s -= s + s;
            } else {
                alpha ^= mixKey + s;
            }
            int product = mixKey * alpha;
            int shift = s & 0x1f;
            delta -= product - Integer.rotateLeft(s, shift);
            alpha ^= v + alpha ^ (Integer.reverse(s) ^ s);
            for (int i = 0; i < 4; i++) {
                if (Integer.rotateRight(alpha, shift) == i) {
                    delta += alpha - mixKey;
                } else {
                    delta = delta & 0xa9 ^ (mixKey | delta);
                }
            }
            if ((Integer.rotateLeft(alpha, 22) + delta ^ s) == target) {
                out = idx;
            }
        }
        return out;
    }

    public int mixValueAlt(int x) {
        int s = mixKey ^ x;
        int alpha = Integer.reverseBytes(s) ^ 0x2d45521d;
        int delta = 759517725 - (mixKey + s) * 211;
        int phi = alpha ^ (Integer.lowestOneBit(alpha) ^ alpha) - (alpha + delta);
        int psi = delta - (mixKey + delta - (phi + phi));
        int omega = s ^ (Integer.reverseBytes(x) ^ phi);
        int round = 3;
        do {
            psi ^= ((psi | phi) ^ psi & 0xfd) + (Integer.reverseBytes(x) ^ omega);
            omega ^= Integer.rotateLeft(phi, psi & 0x1f) + (mixKey + phi);
        } while (--round > 0);
        return Integer.rotateLeft(psi, 13) - phi ^ omega;
    }

    /**
     * Same length rule as sequenceLongs. The loop index itself is folded into s.
     */
    public List<Long> sequenceLongsC(int limit) {
        int s = mixKey ^ limit;
        int reverseBytes = Integer.reverseBytes(s);
        int delta = 759518525;
        int gamma = reverseBytes ^ 0x2d45553d;
        List<Long> out = new ArrayList<Long>();
        int bound = Math.min(64, Math.max(0, limit));
        for (int idx = 0; idx < bound; idx++) {
            if (delta >>> (delta & 0x1f) == gamma) {
                int t = Integer.rotateLeft(delta, s & 0x1f) ^ delta + s;
                delta ^= Integer.highestOneBit(t) ^ gamma ^ (t + t) * 507;
            } else {
                gamma = (gamma | gamma) ^ gamma & 0x120 ^ gamma;
            }
            delta -= Integer.rotateLeft(gamma, mixKey & 0x1f);
            s = (mixKey ^ delta ^ gamma - gamma) + (delta + gamma - (gamma + idx) * 141);
            out.add((long) (Integer.rotateLeft(delta, 14) + gamma ^ s) << 32 ^ delta & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same length and narrowing rules as transformBytes.
     */
    public byte[] transformBytesAlt(byte[] input, int seed) {
        int s = seed ^ mixKey;
        int reverse = Integer.reverse(s);
        int gamma = 759518457;
        int delta = reverse ^ 0x2d4554f9;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            // input[idx] & 0x1f uses the low five bits of the sign-extended byte, so a byte of -1
            // gives a shift of 31.
            int beta = gamma - ((delta >> (input[idx] & 0x1f)) + (gamma + delta) * 909)
                    + (s ^ Integer.highestOneBit(mixKey) ^ ((delta | delta) ^ delta & 0x335));
            gamma = beta + ((delta | beta) ^ delta & 0x2ee);
            int round = 2;
            int sum;
            do {
                sum = gamma + delta;
                delta -= sum ^ delta;
            } while (--round > 0);
            delta += sum ^ gamma;
            s = sum + ((gamma ^ mixKey) - Integer.rotateLeft(gamma, mixKey & 0x1f));
            out[idx] = (byte) (Integer.rotateLeft(gamma, 5) + delta ^ s);
        }
        return out;
    }
}
