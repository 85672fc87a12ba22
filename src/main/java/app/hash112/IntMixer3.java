/*
 * Provides deterministic mixing routines that turn ints, arrays, strings, maps, doubles and bytes
 * into derived values: single hashes, match indices, bucket maps, counts, scaled doubles,
 * printable strings and sorted arrays. Each method builds its own local state words from the
 * public seed field, usually together with the input. In its loops it folds each element into that
 * state with wrapping int arithmetic, shifts and rotations, carrying state from one element to the
 * next, so results depend on processing order. Collection and string inputs are capped at 32
 * elements, 64 characters or 16 by 16 cells, and null inputs are treated as empty. No method
 * writes a field, so calls can come in any order; seed is the only shared state, and scrambleInt
 * also runs its input through HashMixer3.mixIntAlt first.
 */
package app.hash112;

import app.hash129.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer3 {
    /**
     * Starting value for every method's state; it is public and mutable, so reassigning it changes
     * every later result.
     */
    public int seed = 142170;
    public final long baseKey;

    /**
     * Sets baseKey; seed keeps its field initializer value of 142170 until a caller changes it.
     */
    public IntMixer3() {
        baseKey = 419070841L;
    }

    /**
     * Returns the index of the last element among the first 32 whose derived value equals target,
     * or -1 when none matches or data is null or empty. target seeds the state along with seed,
     * and each element updates w, acc and mix before the check, so whether index i matches depends
     * on every element before it.
     */
    public int indexOfHash(int[] data, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int w = 419071461;
        int acc = reversed ^ 0x18fa85e5;
        // At most 32 elements are examined; later elements never affect the result.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            // Java precedence groups this as (acc | mix) ^ (acc & 0x36d) ^ (w * w), with the
            // product wrapping on overflow.
            w -= (acc | mix) ^ acc & 0x36d ^ w * w;
            int step = acc + (w ^ w);
            // The shift count is the low five bits of step, 0 to 31, and >> keeps the sign, so a
            // negative step adds a negative amount.
            acc = step + (step >> (step & 0x1f));
            int k2 = 4;
            do {
                // The do-while body runs four times, for k2 = 4, 3, 2 and 1; the condition depends
                // only on seed and acc, neither of which changes inside this loop, so all four
                // rounds take the same branch.
                if ((seed + acc) * 517 >= 26) {
                    mix = (acc + w) * 89 ^ (w + val) * 345;
                } else {
                    w += Integer.rotateLeft(w, w & 0x1f) ^ mix >> (seed & 0x1f);
                }
            } while (--k2 > 0);
            for (int t1 = 0; t1 < 2; t1++) {
                int curSeed = seed;
                // Both rounds read seed afresh and feed the previous mix into its own rotation, so
                // the second round builds on the first.
                mix += (w + curSeed) * 747 + Integer.rotateLeft(mix, curSeed & 0x1f);
            }
            // A later match overwrites out, so the last matching index wins rather than the first.
            if ((Integer.rotateLeft(w, 12) + acc ^ mix) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Hashes one int with seed into a single int; equal inputs under the same seed give equal
     * outputs, and no state survives the call.
     */
    public int mixInt(int data) {
        int mix = seed ^ data;
        int reversed = Integer.reverseBytes(mix);
        int w = 419071333;
        int acc = reversed ^ 0x18fa8565;
        int shifted = acc + (mix >> (acc & 0x1f));
        // Three rounds with next = 2, 1, 0; each round replaces w by a rotation of the current
        // mix, then subtracts from mix a term built from shifted and that w.
        for (int k2 = 3; k2 > 0; k2--) {
            int next = k2 - 1;
            w = Integer.rotateRight(mix, mix & 0x1f);
            mix -= (seed + shifted) * 399 + (w ^ next);
        }
        // Inside the outer parentheses & binds before ^, which binds before |, so this is (((mix ^
        // (w ^ w)) | w) ^ (w & 0x3c3)) minus (seed + w).
        int hash = ((mix ^ (w ^ w) | w) ^ w & 0x3c3) - (seed + w);
        for (int t1 = 0; t1 < 3; t1++) {
            // lowestOneBit(shifted) is 0 or a single power of two, and the test is signed, so a
            // negative XOR result always takes the first branch. That branch makes hash equal hash
            // * (1 + data) with wrap-around; for data = -1 it drops to 0 and stays 0.
            if ((Integer.lowestOneBit(shifted) ^ w) <= 29) {
                hash += hash * data;
            } else {
                shifted ^= (shifted + w) * 87 + (w >> (seed & 0x1f));
            }
        }
        // Parsed as ((hash - shifted) ^ shifted) ^ (hash ^ rotateLeft(w, 17)).
        return hash - shifted ^ shifted ^ (hash ^ Integer.rotateLeft(w, 17));
    }

    /**
     * Runs data through a fresh HashMixer3's mixIntAlt first and then mixes that value with seed,
     * so the result depends on both mixers.
     */
    public int scrambleInt(int data) {
        int mixed = new HashMixer3().mixIntAlt(data);
        int mix = seed ^ mixed;
        int w = Integer.reverse(mix) ^ 0x18fa86b4;
        int acc = mix ^ (419071668 >> (seed & 0x1f)) + (mix - w);
        int k2 = 4;
        int rotated;
        do {
            // The rotation amount comes from mixed and acc stays fixed inside the loop, so rotated
            // has the same value each round; only the unsigned shift applied to w changes, by 4,
            // 3, 2 then 1 bits.
            rotated = Integer.rotateLeft(acc, mixed & 0x1f);
            w ^= rotated >>> (k2 & 0x1f);
        } while (--k2 > 0);
        int sum = w + (acc + acc) + (acc + rotated);
        int curSeed = seed;
        int hash = acc + ((rotated + curSeed) * 115 - (rotated ^ acc));
        // & binds tighter than ^, so the left side is (sum | mixed) ^ (sum & 0x12a), compared as a
        // signed int against mixed.
        if (((sum | mixed) ^ sum & 0x12a) >= mixed) {
            // The subtraction is evaluated before & 0x1f, so the shift count is the low five bits
            // of the whole difference.
            hash = (rotated << (hash - ((hash + rotated) * 699 + (mixed + rotated)) & 0x1f))
                    - (rotated >> (sum & 0x1f));
        } else {
            // Only this branch changes rotated, which then feeds tail and the returned value.
            rotated += Integer.rotateLeft(rotated, curSeed & 0x1f) + rotated * sum;
        }
        int tail = sum - (rotated >>> (sum & 0x1f));
        // Parsed as (rotateLeft(rotated, 15) - tail) ^ hash.
        return Integer.rotateLeft(rotated, 15) - tail ^ hash;
    }

    /**
     * Same contract as indexOfHash, returning the last matching index among the first 32 or -1. It
     * uses its own starting constants, a full bit reversal instead of a byte swap, and a different
     * per-element update.
     */
    public int indexOfMatch(int[] data, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int w = 419070974;
        int acc = reversed ^ 0x18fa83fe;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            // prev is w ^ (mix - w), since - binds tighter than ^.
            int prev = w ^ mix - w;
            mix += mix - prev - (prev - acc);
            int shift = val & 0x1f;
            // Parsed as prev + ((acc - val) ^ (acc << shift)) + (lowestOneBit(val) ^ mix); shift,
            // the low five bits of val, is reused below to rotate acc.
            w = prev + (acc - val ^ acc << shift) + (Integer.lowestOneBit(val) ^ mix);
            // Four rounds with next = 3, 2, 1, 0; the first branch runs only when acc - next
            // equals mix exactly, otherwise mix is shifted and XORed with w + acc.
            for (int k2 = 4; k2 > 0; k2--) {
                int next = k2 - 1;
                if (acc - next == mix) {
                    acc ^= (mix | acc) ^ mix & 0x3e5;
                } else {
                    mix ^= mix << (acc & 0x1f) ^ w + acc;
                }
            }
            int rotated = Integer.rotateLeft(mix, seed & 0x1f);
            int sum = mix + w;
            acc = rotated + sum;
            // w + w wraps on overflow, so this signed comparison can go either way for large w.
            if (w + w > acc) {
                mix ^= sum;
                w += Integer.rotateRight(acc, shift);
            } else {
                acc ^= Integer.rotateRight(acc, w & 0x1f);
            }
            // Last match wins, as in indexOfHash.
            if ((Integer.rotateLeft(w, 9) ^ mix ^ acc) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Sorts transformed elements into up to six buckets numbered 0 to 5. Only buckets that receive
     * an element appear, keyed in the order each is first used; null or empty input gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int w = 419071447;
        int acc = bits ^ 0x18fa85d7;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Walks the first n elements from index n - 1 down to 0, so each list holds its
            // entries in reverse array order.
            int val = data[n - 1 - i];
            int diff = acc - (Integer.rotateLeft(mix, seed & 0x1f) ^ (w + w) * 209);
            int hash = (diff >> (w & 0x1f)) + (Integer.lowestOneBit(diff) ^ w) + (Integer.lowestOneBit(val) ^ w);
            // The first branch applies only when reversing val's bits and XORing with w gives val
            // back; every other element takes the simpler update.
            if ((Integer.reverse(val) ^ w) == val) {
                w = hash - (w + (w - hash)) ^ (hash ^ mix);
            } else {
                w += hash - val;
            }
            Integer.rotateLeft(mix, val & 0x1f);
            int curSeed = seed;
            // acc here depends on mix, seed and the updated w; both the bucket choice and the
            // stored entry use this new acc.
            acc = (mix + curSeed) * 129 - (curSeed ^ w);
            // Clearing the sign bit keeps the remainder non-negative: a combined value of -7
            // becomes 2147483641, and 2147483641 % 6 = 1, so it goes to bucket 1.
            int bucket = ((Integer.rotateLeft(w, 20) + acc ^ mix) & 0x7fffffff) % 6;
            // Creates each bucket's list on first use so later elements append to the same list.
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // The list stores val ^ acc, not the input itself.
            bucketList.add(val ^ acc);
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, data)) longs, so data doubles as the count: -5 gives an empty list
     * and 100 gives 64 entries, while seed ^ data still starts the state.
     */
    public List<Long> mixLongs(int data) {
        int w = seed ^ data;
        int bits = Integer.bitCount(w);
        int mix = 419071347;
        int acc = bits ^ 0x18fa8573;
        List<Long> out = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, data));
        for (int i = 0; i < n; i++) {
            int diff = w - w * mix;
            w = diff + (Integer.rotateLeft(acc, acc & 0x1f) - (diff + acc));
            // (acc ^ i) & 3 is 0 to 3, so exactly one of the four updates runs per step, and the
            // selector changes with the index even when acc repeats.
            switch ((acc ^ i) & 3) {
                case 0:
                    w += mix * i;
                    break;
                case 1:
                    acc -= acc >>> (mix & 0x1f);
                    break;
                case 2:
                    mix -= seed ^ w;
                    break;
                default:
                    mix += acc - seed;
                    break;
            }
            // - binds tighter than ^, so the tail is rotateRight(acc, acc & 0x1f) -
            // rotateLeft(acc, w & 0x1f), XORed into the rest.
            mix = mix ^ (Integer.rotateRight(mix, i & 0x1f) ^ ((seed | mix) ^ mix & 0x3d4))
                    ^ Integer.rotateRight(acc, acc & 0x1f) - Integer.rotateLeft(acc, w & 0x1f);
            // The high 32 bits come from (rotateLeft(mix, 14) - acc) ^ w and the low 32 from mix.
            // Masking with 0xffffffffL stops sign extension from a negative mix: mix = -1
            // contributes 0x00000000FFFFFFFF, not all ones.
            out.add((long) (Integer.rotateLeft(mix, 14) - acc ^ w) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character from space (32) to
     * underscore (95); the output length equals min(length, 64) and null is treated as empty.
     */
    public String scrambleText(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int w = 419070898;
        int acc = bits ^ 0x18fa83b2;
        String str = text;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Grouped as (w + mix) ^ ((acc | c) ^ (acc & 0xa9)), with c widened to int.
            int t = w + mix ^ ((acc | c) ^ acc & 0xa9);
            mix += acc ^ acc;
            int next = acc + (mix * t ^ acc * mix);
            int extra;
            // Signed comparison: any negative shift result, and any value up to 21, selects the
            // first branch, which replaces next with a value built only from t.
            if (mix >> (mix & 0x1f) <= 21) {
                next = (t | t) ^ t & 8;
                extra = t + c;
            } else {
                extra = seed ^ mix ^ t * c;
            }
            acc = next + extra;
            w = t + ((c | t) ^ t & 0x188);
            // Masking to six bits gives 0 to 63, and adding 32 lands in 32 to 95; a masked value
            // of 33 becomes 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(w, 4) - acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one long per element of the first 32, where each entry is the XOR of this element's
     * contribution with all earlier ones, so out[i] ^ out[i - 1] recovers contribution i.
     */
    public long[] cumulativeLongs(int[] data) {
        int mix = seed;
        int w = 0x18fa844c ^ Integer.reverseBytes(mix);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // mix becomes 2 * mix - data[i], wrapping on overflow; this is the only place the
            // input enters the state.
            mix += mix - data[i];
            int k2 = 2;
            // Two passes, k2 = 2 then 1, each adding seed + w to mix.
            do {
                mix += seed + w;
            } while (--k2 > 0);
            // w is set once before the loop and not reassigned, so folded, and with it the low
            // half of every contribution, is the same for all elements. The low 32 bits of out
            // therefore alternate: out[0], out[2] and so on hold folded, the odd entries hold 0.
            int folded = Integer.reverseBytes(w) ^ w;
            // The high half is (rotateLeft(folded, 4) - w) ^ mix shifted up 32 bits; the low half
            // is folded without sign extension.
            acc ^= (long) (Integer.rotateLeft(folded, 4) - w ^ mix) << 32 ^ folded & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one printable character (32 to 95) per input character, reading the first 64
     * characters from last to first, so output position 0 comes from input position n - 1.
     */
    public String unscrambleText(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int w = 419071348;
        int acc = reversed ^ 0x18fa8574;
        String str = text;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // Parsed as ((mix >>> (seed & 0x1f)) ^ (acc + w)) + c; the character enters the state
            // here and nowhere else in the step.
            mix = (mix >>> (seed & 0x1f) ^ acc + w) + c;
            int k2 = 3;
            // Three rounds with k2 = 3, 2, 1, where lowestOneBit(k2) is 1, 2 and 1.
            do {
                w = Integer.rotateRight(w, mix & 0x1f);
                acc ^= mix - acc ^ (Integer.lowestOneBit(k2) ^ acc);
            } while (--k2 > 0);
            int curSeed = seed;
            int folded = (acc >>> (curSeed & 0x1f)) + ((mix | acc) ^ mix & 0x1a4);
            // Multiplying by seed means a seed of 0 reduces acc to -(folded + mix) * 493.
            acc = acc * curSeed - (folded + mix) * 493;
            w = mix * folded + acc * mix ^ folded;
            // Same six-bit printable mapping as scrambleText, taken from a differently rotated
            // combination.
            sb.append((char) (((Integer.rotateLeft(w, 28) + acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Joining the returned list gives back
     * those characters in order, no piece is empty, and null or empty text yields an empty list.
     */
    public List<String> splitChunks(String text) {
        int mix = seed;
        int w = 0x18fa84d6 ^ Integer.reverseBytes(mix);
        String str = text;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Fresh two-slot array per character; round k2 of the loop below reads salt[k2].
            int[] salt = new int[2];
            char value = str.charAt(i);
            // lowestOneBit of the character is its lowest set bit: 1 for 'A' (65) and 64 for '@'
            // (64).
            int low = Integer.lowestOneBit(value) ^ w;
            int curSeed = seed;
            int digest = low - (mix + curSeed);
            int step = w + (digest >>> (curSeed & 0x1f));
            salt[0] = curSeed + mix;
            salt[1] = mix * value;
            for (int k2 = 0; k2 < 2; k2++) {
                // Two rounds, each adding step and salt[k2] and subtracting digest; salt[1] = mix
                // * value ties the character into mix.
                mix = mix + step - (digest - salt[k2]);
            }
            w = digest * mix;
            // & binds tighter than ^, so this is w ^ (w & 0x146) ^ (w - w), which is w with the
            // bits of 0x146 cleared.
            mix = (w | w) ^ w & 0x146 ^ w - w;
            // The character is appended before the end test, so every closed chunk has at least
            // one character.
            sb.append(value);
            // a chunk ends wherever the mixed value is even
            if (((Integer.rotateLeft(digest, 15) ^ mix ^ w) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last break form the final chunk; skipping it when empty keeps empty
        // strings out of the list.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Returns running sums over the first 32 elements: out[i] totals the per-element longs up to
     * i, so out[i] - out[i - 1] is element i's contribution modulo 2^64. The long additions wrap
     * silently on overflow.
     */
    public long[] prefixSums(int[] data) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int w = 419071788;
        int acc = reversed ^ 0x18fa872c;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc2 = 0L;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            // The selector is 0 to 3, matching cases 0 through 3; which update runs depends on mix
            // from the previous step and the top bit of seed.
            switch ((Integer.highestOneBit(seed) ^ mix) & 3) {
                case 0:
                    w ^= Integer.reverseBytes(mix) ^ mix;
                    break;
                case 1:
                    w -= Integer.lowestOneBit(seed) ^ acc;
                    break;
                case 2:
                    w = (mix + val) * 95 + (mix + acc);
                    break;
                case 3:
                    mix -= (mix | w) ^ mix & 0x173;
                    break;
                default:
                    acc += acc * mix;
                    break;
            }
            int mixed = acc + ((acc | acc) ^ acc & 0x245 ^ (w + acc) * 575);
            // bitCount(val) is 0 to 32, so only val's population count reaches reduced; acc below
            // uses val directly.
            int reduced = w - (Integer.bitCount(val) ^ w);
            int combined = mixed + mix;
            int doubled = reduced + reduced;
            // mix is rebuilt from doubled each step rather than updated, so the previous mix
            // reaches later steps only through acc, via combined, and through the switch.
            mix = Integer.rotateLeft(doubled, seed & 0x1f);
            acc = combined & 0x93 ^ (val | combined);
            w = doubled + ((Integer.lowestOneBit(doubled) ^ acc) + (seed + doubled) * 243);
            // Adds a long whose high half is (rotateLeft(w, 28) + acc) ^ mix and whose low half is
            // w without sign extension.
            acc2 += (long) (Integer.rotateLeft(w, 28) + acc ^ mix) << 32 ^ w & 0xffffffffL;
            out[i] = acc2;
        }
        return out;
    }

    /**
     * Same cumulative-XOR layout as cumulativeLongs: out[i] ^ out[i - 1] is element i's
     * contribution, for the first 32 elements.
     */
    public long[] xorChain(int[] data) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int w = 419071333;
        int acc = reversed ^ 0x18fa8565;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc2 = 0L;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            for (int t1 = 0; t1 < 3; t1++) {
                // Three rounds; shifting acc by val's low five bits is where the element enters,
                // and w feeds back through its own bit reversal.
                w = w - ((acc << (val & 0x1f)) + (Integer.reverse(w) ^ w))
                        - (Integer.rotateLeft(mix, seed & 0x1f) ^ acc * acc);
            }
            // Grouped as w ^ ((seed * acc) + (acc * acc)); multiplication and addition bind before
            // ^.
            int mixed = w ^ seed * acc + acc * acc;
            acc -= ((mix | mixed) ^ mix & 0x284) - Integer.rotateLeft(mixed, val & 0x1f);
            // Grouped as mixed ^ (seed + mix).
            w = mixed ^ seed + mix;
            acc2 ^= (long) (Integer.rotateLeft(w, 3) - acc ^ mix) << 32 ^ w & 0xffffffffL;
            out[i] = acc2;
        }
        return out;
    }

    /**
     * Hashes one int; the branch depends on whether the wrapped sum mix + mix is at most data, so
     * the same data can take different paths under different seeds.
     */
    public int mixSingle(int data) {
        int mix = seed ^ data;
        int w = Integer.reverseBytes(mix) ^ 0x18fa8744;
        int acc;
        if (mix + mix <= data) {
            acc = mix + (mix >>> (data & 0x1f));
            w += w - seed + (acc ^ 0x18fa8744);
        } else {
            acc = mix + (Integer.rotateLeft(419071812, 4) + Integer.rotateRight(w, seed & 0x1f));
        }
        // Grouped as acc ^ (w << (data & 0x1f)); a data value that is a multiple of 32, such as
        // 32, gives a shift of 0 and leaves w unshifted.
        int shifted = acc ^ w << (data & 0x1f);
        int scaled = 419071812 + (data + shifted) * 267;
        // Parsed as (shifted * scaled - (w - shifted)) ^ (rotateLeft(scaled, 17) - w).
        return shifted * scaled - (w - shifted) ^ Integer.rotateLeft(scaled, 17) - w;
    }

    /**
     * Hashes one int; shift, the low five bits of data, is used both for acc and in the else
     * branch near the end.
     */
    public int mixOther(int data) {
        int mix = seed ^ data;
        int w = Integer.reverseBytes(mix) ^ 0x18fa871c;
        int diff = 419071772 - (w ^ mix);
        int shift = data & 0x1f;
        int acc = mix + diff - (diff >>> shift);
        // Selector 0 to 3: values 0 and 1 have their own cases, and 2 and 3 fall to default, which
        // subtracts mix * data from w.
        switch (((w | acc) ^ w & 0x290) & 3) {
            case 0:
                acc = acc + w ^ (Integer.reverse(data) ^ acc);
                break;
            case 1:
                mix += (seed | w) ^ w & 0x48;
                break;
            default:
                w -= mix * data;
                break;
        }
        // Grouped as ((mix + w) * 701) ^ (w >>> (mix & 0x1f)) ^ acc.
        int hash = (mix + w) * 701 ^ w >>> (mix & 0x1f) ^ acc;
        int result;
        // When data is 0 the product is 0, so the else branch runs only if w is also 0.
        if (hash * data != w) {
            result = hash ^ ((w | data) ^ w & 0x295);
            // The first branch also changes w, which the return expression then uses.
            w += data * mix;
        } else {
            result = hash - (((hash | hash) ^ hash & 0x144) - (mix >> shift));
        }
        // Parsed as (rotateLeft(result, 28) + w) ^ mix.
        return Integer.rotateLeft(result, 28) + w ^ mix;
    }

    /**
     * Puts transformed elements into buckets 0 to 2, walking the first 32 elements in array order;
     * map keys follow first use and the lists store val ^ acc.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] data) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int w = 419071041;
        int acc = bits ^ 0x18fa8441;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = data[i];
            int diff = mix - (w + w);
            // Grouped as diff ^ (acc << (diff & 0x1f)).
            mix = diff ^ acc << (diff & 0x1f);
            int hash = Integer.rotateRight(w, w & 0x1f) + ((mix | val) ^ mix & 0x1c0);
            int curSeed = seed;
            // The first two terms cancel, so this XORs w with -(hash ^ seed).
            w ^= hash - hash - (hash ^ curSeed);
            acc = (hash ^ (mix + curSeed) * 571 + Integer.rotateLeft(hash, curSeed & 0x1f)) - mix;
            // Same sign-clearing remainder as groupByBucket, here modulo 3: -7 gives 2147483641 %
            // 3 = 1.
            int bucket = ((Integer.rotateLeft(w, 12) - acc ^ mix) & 0x7fffffff) % 3;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(val ^ acc);
        }
        return buckets;
    }

    /**
     * Counts the first 32 strings under keys formed from the trimmed string plus a hex suffix of 0
     * to 1f taken from the chained state. Because the suffix changes as the state advances, equal
     * strings can be counted under different keys; null entries count as the empty string with a
     * suffix.
     */
    public Map<String, Integer> countHashes(String[] data) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int w = 419071716;
        int acc = bits ^ 0x18fa86e4;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String text = data[i];
            // The hash uses the untrimmed string, so "a " and "a" start from different h even
            // though both keys begin with "a".
            int h = (text == null) ? 0 : text.hashCode();
            if ((mix + acc) * 451 < acc) {
                w -= Integer.reverse(acc) ^ acc ^ mix * h;
                acc = (mix >>> (acc & 0x1f)) + Integer.rotateRight(w, seed & 0x1f);
            } else {
                w -= acc + acc;
            }
            int shift = h & 0x1f;
            int spread = mix + ((acc >> shift) - (mix >> shift));
            // Three rounds with next = 2, 1, 0; the test uses only seed's top bit and acc, and the
            // else branch replaces w outright instead of adding to it.
            for (int k2 = 3; k2 > 0; k2--) {
                int next = k2 - 1;
                if ((Integer.highestOneBit(seed) ^ acc) == next) {
                    w += acc + acc ^ w + spread;
                } else {
                    w = acc >>> (seed & 0x1f);
                }
            }
            int scaled = (spread + acc) * 799;
            acc = acc + (scaled ^ h) + (scaled * h ^ seed + scaled);
            mix = scaled + (((h | w) ^ w & 0x145) + (acc + acc));
            // The low five bits give a suffix of 0 to 31, written by toHexString without padding
            // as "0" to "1f": for text "ab" and suffix 26 the key is "ab1a".
            String key = (data[i] == null ? "" : data[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(w, 22) - acc ^ mix) & 0x1f);
            // The first occurrence stores 1; each repeat of the exact key adds 1.
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by a positive finite factor, so signs are kept, zeros
     * stay zeros, NaN stays NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] data) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int w = 419071452;
        int acc = reversed ^ 0x18fa85dc;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0 (0x3FF0000000000000)
            // those bits are 0, so val is 0.
            int val = (int) Double.doubleToLongBits(data[i]);
            mix -= seed * w;
            w += mix ^ val;
            int k2 = 3;
            do {
                // Three rounds with k2 = 3, 2, 1; the signed test on mix shifted by k2 decides
                // between taking acc from w + val and rebuilding mix from w.
                if (mix << (k2 & 0x1f) >= w) {
                    acc = w + val;
                } else {
                    mix = seed ^ w ^ w * k2;
                }
            } while (--k2 > 0);
            // Four rounds; w is set to 2 * mix each round while acc keeps folding in the previous
            // w.
            for (int t1 = 0; t1 < 4; t1++) {
                acc -= (seed + acc) * 571 - (w ^ mix);
                w = mix + mix;
            }
            // Grouped as acc ^ (acc << (val & 0x1f)).
            int shifted = acc ^ acc << (val & 0x1f);
            acc = shifted - ((mix >>> (shifted & 0x1f)) + (shifted - seed));
            // The numerator factor is the low seven bits plus 1, so 1 to 128, and the denominator
            // |acc| + 1 is at least 1. Converting acc to double before abs keeps Integer.MIN_VALUE
            // at 2147483648.0. With a masked value of 9 and acc = -4 the factor is 10 / 5 = 2.
            out[i] = data[i] * (((Integer.rotateLeft(w, 31) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Same output formula as scaleDoubles, with a different state update per element.
     */
    public double[] normalizeDoubles(double[] data) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int w = 419071629;
        int acc = bits ^ 0x18fa868d;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(data[i]);
            int low = Integer.lowestOneBit(acc) ^ w;
            int curSeed = seed;
            // Grouped as acc ^ (low - (mix + curSeed)).
            int val = acc ^ low - (mix + curSeed);
            // Compares ((val | mix) ^ (val & 0x6e)) with w exactly; otherwise mix just drops by 2
            // * w.
            if (((val | mix) ^ val & 0x6e) == w) {
                mix = mix + (w >>> (w & 0x1f)) ^ Integer.reverse(curSeed) ^ (val ^ w);
            } else {
                mix -= w + w;
            }
            for (int k2 = 0; k2 < 2; k2++) {
                int product = val * mix - ((mix | mix) ^ mix & 0x3cd);
                w = product ^ ((seed + product) * 47 ^ val * val);
            }
            w ^= mix - w;
            // Grouped as ((val + w) * 463 - (mix ^ w)) ^ (seed ^ mix).
            acc = (val + w) * 463 - (mix ^ w) ^ (seed ^ mix);
            out[i] = data[i] * (((Integer.rotateLeft(w, 23) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int through a seed-dependent setup and a two-round do-while, combining spread,
     * folded and hash at the end.
     */
    public int mixTwo(int data) {
        int mix = seed ^ data;
        int reversed = Integer.reverseBytes(mix);
        int w = 419071340;
        int acc = reversed ^ 0x18fa856c;
        int folded;
        if (acc << 12 != 419071340) {
            folded = acc + ((419071340 + acc) * 521 + ((mix | acc) ^ mix & 0x2fc));
            // data enters w only through its low five bits, as the rotation amount of the
            // constant.
            w = 419071340 + (Integer.rotateLeft(419071340, data & 0x1f) - ((mix | mix) ^ mix & 0x136));
        } else {
            folded = (acc | mix) ^ mix & 0xc2 ^ reversed;
        }
        // (w + w) * 311 is 622 * w, so spread is w * -621, wrapping on overflow.
        int spread = w - (w + w) * 311;
        int hash = mix ^ (Integer.lowestOneBit(seed) ^ spread);
        int k2 = 2;
        // Two rounds, k2 = 2 then 1; the first branch needs spread shifted by folded's low five
        // bits to equal k2 exactly.
        do {
            if (spread << (folded & 0x1f) == k2) {
                hash = hash * spread - Integer.rotateRight(hash, seed & 0x1f);
            } else {
                int sum = hash + spread;
                spread += sum * 985 ^ sum * 667;
            }
        } while (--k2 > 0);
        // Parsed as (rotateLeft(spread, 23) + (folded - ((data | hash) ^ (hash & 0x220)))) ^ hash.
        return Integer.rotateLeft(spread, 23) + (folded - ((data | hash) ^ hash & 0x220)) ^ hash;
    }

    /**
     * Copies data into a new insertion-ordered map whose keys are prefix + key + a hex tag from
     * the chained state. Iteration follows data.entrySet(), and when two entries produce the same
     * new key the later value replaces the earlier. Null data gives an empty map and a null prefix
     * is treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int w = 419070904;
        int acc = bits ^ 0x18fa83b8;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            // String.valueOf turns a null key into the text "null", so key.hashCode() has a string
            // to work on.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            for (int k2 = 0; k2 < 3; k2++) {
                // Three rounds; only the top set bit of h enters here, while its bit count enters
                // mix below.
                w ^= w >> (w & 0x1f) ^ (Integer.highestOneBit(h) ^ acc);
                acc ^= mix >> (w & 0x1f);
            }
            mix ^= (Integer.bitCount(h) ^ mix) + (seed ^ mix);
            int k2 = 4;
            do {
                // Four rounds, k2 = 4 down to 1; the product wraps before the signed comparison
                // with 29.
                if (mix * acc >= 29) {
                    acc -= mix ^ w;
                } else {
                    w ^= Integer.rotateRight(w, w & 0x1f) ^ w - mix;
                }
            } while (--k2 > 0);
            int sum = w + (Integer.reverseBytes(mix) ^ mix);
            w = (sum - (sum >> (acc & 0x1f)) | mix) ^ mix & 0x3c7;
            // toHexString prints the full int without padding: 26 gives "1a" and -1 gives
            // "ffffffff", so the tag is 1 to 8 characters.
            String hex = Integer.toHexString(Integer.rotateLeft(w, 12) + acc ^ mix);
            // The value also goes through String.valueOf, so a null value is stored as "null".
            out.put(pfx + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 values each into one long; null rows are skipped, rows may
     * differ in length, and null or empty input returns the packed initial state.
     */
    public long digestMatrix(int[][] data) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int w = 419071147;
        int acc = reversed ^ 0x18fa84ab;
        int rows = (data == null) ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads each row's first cols values from right to left.
                int val = data[r][cols - 1 - c];
                for (int k2 = 0; k2 < 3; k2++) {
                    int roundSeed = seed;
                    // Three rounds that either overwrite acc from seed or subtract seed ^ w from
                    // mix, chosen by a signed comparison against mix.
                    if (((w | roundSeed) ^ w & 0x3b) >= mix) {
                        acc = acc & 0x40 ^ (roundSeed | acc);
                    } else {
                        mix -= roundSeed ^ w;
                    }
                }
                // Selector 0 to 3: values 2 and 3 both take default.
                switch (((w | val) ^ w & 0x9f) & 3) {
                    case 0:
                        acc -= Integer.rotateLeft(w, w & 0x1f) + mix * mix;
                        break;
                    case 1:
                        mix = Integer.rotateLeft(w, acc & 0x1f);
                        break;
                    default:
                        mix -= (mix >>> (val & 0x1f)) - (mix + acc) * 469;
                        break;
                }
                w ^= (acc + mix) * 105 ^ mix - w;
                int curSeed = seed;
                // acc is rebuilt from seed and mix alone, replacing its earlier value.
                acc = (curSeed | mix) ^ mix & 0x197 ^ ((mix | curSeed) ^ mix & 0x30b);
            }
        }
        // High half (rotateLeft(w, 28) + acc) ^ mix, low half w without sign extension.
        return (long) (Integer.rotateLeft(w, 28) + acc ^ mix) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters, read last to first, to printable characters 32 to 95; null is
     * treated as empty.
     */
    public String hashText(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int w = 419071082;
        int acc = reversed ^ 0x18fa846a;
        String str = text;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Grouped as acc - ((w - c) + (mix >>> (mix & 0x1f))), where c is the character at n -
            // 1 - i.
            int t = acc - (w - str.charAt(n - 1 - i) + (mix >>> (mix & 0x1f)));
            int spread = (mix + w) * 239 - (Integer.reverse(seed) ^ w) ^ w;
            for (int k2 = 0; k2 < 4; k2++) {
                // Four rounds with k2 = 0 to 3: while spread + t exceeds k2, t is reflected to
                // spread - t, otherwise it is shifted and XORed with spread's bit count.
                if (spread + t > k2) {
                    t = spread - t;
                } else {
                    int bits = Integer.bitCount(spread) ^ t;
                    t = t << (seed & 0x1f) ^ bits;
                }
            }
            mix = Integer.rotateLeft(t, seed & 0x1f);
            // Grouped as (t * mix) ^ (mix + t).
            int hash = t * mix ^ mix + t;
            int curSeed = seed;
            int reduced = spread - (mix >>> (curSeed & 0x1f));
            w = reduced ^ mix - reduced;
            acc = hash + (((hash | mix) ^ hash & 0x69) - (Integer.reverseBytes(curSeed) ^ w));
            sb.append((char) (((Integer.rotateLeft(w, 12) + acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first 32 tokens under keys of trimmed token plus a hex suffix 0 to 1f from the
     * chained state, as countHashes does, but with a four-way update chosen by sum & 3.
     */
    public Map<String, Integer> countTokens(String[] data) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int w = 419071231;
        int acc = reversed ^ 0x18fa84ff;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = data[i];
            int h = (token == null) ? 0 : token.hashCode();
            int mixed = acc ^ (acc + w) * 349 + seed * acc;
            int rotated = w + Integer.rotateRight(mix, w & 0x1f);
            acc = mixed - (Integer.lowestOneBit(h) ^ rotated);
            w = rotated ^ (mix + h) * 25;
            int sum = mix + acc;
            int count = 1;
            // sum & 3 is 0 to 3, so cases 0 to 2 and default cover every value.
            switch (sum & 3) {
                case 0:
                    acc ^= w >>> (seed & 0x1f);
                    break;
                case 1:
                    sum = (w ^ w) + h * w;
                    acc += sum;
                    break;
                case 2:
                    acc += sum;
                    break;
                default:
                    w = w & 0x32d ^ (seed | w) ^ ((h | acc) ^ acc & 0xaf);
                    break;
            }
            String key = (data[i] == null ? "" : data[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(w, 5) ^ mix ^ acc) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Same key-and-count scheme as countHashes and countTokens, with a state update that squares w
     * four times per element.
     */
    public Map<String, Integer> tallyStrings(String[] data) {
        int mix = seed;
        int w = Integer.reverseBytes(mix) ^ 0x18fa857c;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = data[i];
            int h = (s == null) ? 0 : s.hashCode();
            // Grouped as (0x18fa857c ^ mix) + (w + h) * 511; h is 0 for null entries.
            int mixed = (0x18fa857c ^ mix) + (w + h) * 511;
            w = mixed + (h + mixed) * 77;
            mix = w - mix;
            // Four rounds; each replaces w by w * w plus a term from the bit-reversed mix,
            // wrapping on overflow.
            for (int k2 = 0; k2 < 4; k2++) {
                w = w * w + (Integer.reverse(mix) ^ 0x18fa857c);
            }
            String key = (data[i] == null ? "" : data[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(419071356, 16) + w ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Hashes one int; one of four updates is chosen from ((mix + 419071479) * 449) & 3, and the
     * rest combines acc, mix, w and data.
     */
    public int mixThree(int data) {
        int mix = seed ^ data;
        int bits = Integer.bitCount(mix);
        int w = 419071479;
        int acc = bits ^ 0x18fa85f7;
        // The selector is 0 to 3, so cases 0 to 3 cover every value.
        switch ((mix + 419071479) * 449 & 3) {
            case 0:
                // Grouped as 0x18fa85f7 ^ ((419071479 - data) + (mix >> (data & 0x1f))).
                w = 0x18fa85f7 ^ 419071479 - data + (mix >> (data & 0x1f));
                break;
            case 1:
                mix = (419071479 + acc) * 831 - (419071479 >>> (seed & 0x1f));
                break;
            case 2:
                acc ^= acc * 419071479 + Integer.rotateRight(acc, mix & 0x1f);
                break;
            case 3:
                mix += (Integer.bitCount(419071479) ^ acc) + acc * data;
                break;
            default:
                w = 419071479 - ((Integer.lowestOneBit(mix) ^ mix) - Integer.rotateLeft(acc, data & 0x1f));
                break;
        }
        // Grouped as ((acc - data) + (mix + w) * 501) ^ mix.
        int mixed = acc - data + (mix + w) * 501 ^ mix;
        int hash = mixed - Integer.rotateLeft(w, mixed & 0x1f);
        int tail = Integer.rotateRight(hash, acc & 0x1f) ^ ((seed | w) ^ w & 0x347) ^ acc;
        // Parsed as hash ^ (rotateLeft(w, 16) + tail).
        return hash ^ Integer.rotateLeft(w, 16) + tail;
    }

    /**
     * Scales the first 32 doubles by a positive factor built like scaleDoubles, so sign, zero and
     * NaN carry through.
     */
    public double[] weightDoubles(double[] data) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int w = 419070947;
        int acc = reversed ^ 0x18fa83e3;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int val = (int) Double.doubleToLongBits(data[i]);
            int curSeed = seed;
            int mixed = (mix ^ mix - curSeed) + (acc + curSeed) * 531;
            acc += (mixed | mixed) ^ mixed & 0x352;
            int probe = w ^ (acc ^ acc);
            // With wrap-around, for seed 142170 this holds only when probe is below
            // Integer.MIN_VALUE + 142170; for probe 0 it is -142170 > 0, false. A negative seed
            // makes it true unless the subtraction overflows, and seed 0 makes it false.
            if (probe - curSeed > probe) {
                w = (acc | mixed) ^ acc & 0x128;
                acc = (mixed + curSeed) * 613 - (w + w) * 195 ^ acc;
            } else {
                w = probe - val ^ probe;
            }
            // Grouped as ((w + w) * 381) ^ (acc - val).
            mix = (w + w) * 381 ^ acc - val;
            out[i] = data[i] * (((Integer.rotateLeft(w, 31) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, carrying w from element to element.
     */
    public int[] transformInts(int[] data) {
        int mix = seed;
        int w = 0x18fa8545 ^ Integer.reverse(mix);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = data[i];
            // Clears the top set bit of mix: 12 (binary 1100) gives 8 ^ 12 = 4, and for a negative
            // mix it clears the sign bit.
            int acc = Integer.highestOneBit(mix) ^ mix;
            int k2 = 4;
            do {
                w += (Integer.reverseBytes(mix) ^ mix) + (Integer.lowestOneBit(acc) ^ w);
                acc ^= Integer.reverse(acc);
            } while (--k2 > 0);
            // Grouped as w + (((seed | mix) ^ (mix & 0x188)) ^ (w << (mix & 0x1f))).
            int mixed = w + ((seed | mix) ^ mix & 0x188 ^ w << (mix & 0x1f));
            // Grouped as mixed ^ (val + mixed); this is the only place the element enters, and w
            // carries it forward.
            w = mixed ^ val + mixed;
            // Parsed as (rotateLeft(acc, 12) + w) ^ mix.
            out[i] = Integer.rotateLeft(acc, 12) + w ^ mix;
        }
        return out;
    }

    /**
     * Produces one byte per input byte among the first 32; seedValue is XORed with seed to start
     * mix, so different seedValue arguments give different bytes for the same data.
     */
    public byte[] xorBytes(byte[] data, int seedValue) {
        int mix = seedValue ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int w = 419071829;
        int acc = reversed ^ 0x18fa8755;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is signed: when combined with ints below, byte 0xFF widens to -1, with all 32 bits
            // set.
            byte b = data[i];
            int mixed = acc ^ ((mix | b) ^ mix & 0x297 ^ ((acc | w) ^ acc & 0x35c));
            // w ^ (w ^ b) equals b, so this sets w to the sign-extended byte.
            w ^= w ^ b;
            mix = mix + (b + mixed) + (mixed >>> (w & 0x1f));
            acc = mixed - ((mixed ^ w) - (mixed - mixed));
            // Two rounds folding acc, shifted by mix's low five bits, into w.
            for (int k2 = 0; k2 < 2; k2++) {
                w ^= (acc >>> (mix & 0x1f)) - (seed + w) * 927;
            }
            // The cast keeps only the low eight bits: 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(w, 17) - acc ^ mix);
        }
        return out;
    }

    /**
     * Scales the first 32 doubles with the same positive-factor formula as scaleDoubles, so signs,
     * zeros and NaN carry through.
     */
    public double[] shiftDoubles(double[] data) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int w = 419071331;
        int acc = reversed ^ 0x18fa8563;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int val = (int) Double.doubleToLongBits(data[i]);
            // Grouped as acc - ((mix << (val & 0x1f)) - (seed + acc) * 849).
            acc -= (mix << (val & 0x1f)) - (seed + acc) * 849;
            for (int k2 = 2; k2 > 0; k2--) {
                int next = k2 - 1;
                // For next = 1, mix >>> 1 exceeds mix only when mix is negative; for next = 0 the
                // shift is by 0, the test is false, and the else branch shifts mix left by acc's
                // low five bits.
                if (mix >>> (next & 0x1f) > mix) {
                    w -= (seed + w) * 707;
                } else {
                    mix <<= acc & 0x1f;
                }
            }
            // Grouped as mix ^ ((acc - val) ^ (mix * mix)).
            mix ^= acc - val ^ mix * mix;
            int curSeed = seed;
            w += (mix + curSeed) * 837 + (w - curSeed);
            out[i] = data[i] * (((Integer.rotateLeft(w, 8) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to an output int with a short three-word update per element.
     */
    public int[] mapInts(int[] data) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int w = 419071438;
        int acc = reversed ^ 0x18fa85ce;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = data[i];
            int curSeed = seed;
            // Grouped as acc + ((acc | val) ^ (acc & 0x28d)) - ((w + mix) ^ (mix - curSeed)).
            acc = acc + ((acc | val) ^ acc & 0x28d) - (w + mix ^ mix - curSeed);
            // (w | w) ^ (w & 0x188) is w with bits 0x188 cleared, so for w = 0x188 this adds 0 and
            // for w = 0x200 it doubles w to 0x400.
            w += (w | w) ^ w & 0x188;
            // The else branch runs only when mix - val equals w exactly.
            if (mix - val != w) {
                mix = mix + curSeed * mix + (acc + w);
            } else {
                acc += Integer.rotateLeft(acc, acc & 0x1f);
            }
            out[i] = Integer.rotateLeft(w, 1) ^ mix ^ acc;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, into six bins, adding a weight of 1 to
     * 4 per character; the bins sum to between n and 4n, and null or empty text gives six zeros.
     */
    public int[] histogramChars(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int w = 419071286;
        int acc = reversed ^ 0x18fa8536;
        String str = text;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int mixed = (w >>> (acc & 0x1f)) - (acc - acc) - (seed * w ^ (mix ^ c));
            for (int t1 = 1; t1 > 0; t1--) {
                w ^= mixed * w - (seed ^ w);
                mix += mix ^ mix ^ Integer.rotateLeft(mixed, mixed & 0x1f);
            }
            int sum = mix + c - (w - w);
            acc = sum + ((c + sum) * 397 - (sum >> (seed & 0x1f)));
            // Two rounds; highestOneBit(acc) ^ acc clears acc's top set bit before the
            // subtraction.
            for (int j = 0; j < 2; j++) {
                acc = acc - (Integer.highestOneBit(acc) ^ acc) - (mix - w - mix * mix);
            }
            // The bin is 0 to 5 from the sign-cleared remainder, and the weight is (acc & 3) + 1:
            // acc = -2 has low two bits 2, so it adds 3.
            hist[((Integer.rotateLeft(w, 22) ^ mix ^ acc) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps each of the first 32 ints to an output int.
     */
    public int[] mixArray(int[] data) {
        int mix = seed;
        int w = Integer.reverseBytes(mix) ^ 0x18fa839a;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = data[i];
            for (int k2 = 0; k2 < 2; k2++) {
                // The first branch needs w to equal 6 exactly; otherwise mix is XORed with (w +
                // k2) * 707 - (mix - w).
                if (6 == w) {
                    w -= ((0x18fa839a | val) ^ 0x288) - (0x18fa839a ^ w);
                } else {
                    mix ^= (w + k2) * 707 - (mix - w);
                }
            }
            int rounds = 2;
            // rotated, foz and reduced depend only on constants and seed, so they take the same
            // values for every element, and w is reset from them each step.
            int rotated = Integer.rotateLeft(419070874, 26);
            int foz = Integer.rotateRight(419070874, 26) ^ rotated ^ 0x18fa839a;
            int curSeed = seed;
            int reduced = foz - (419070874 >> (curSeed & 0x1f));
            int acc = mix + (419070874 * curSeed ^ (419070874 + reduced) * 483);
            w = reduced + (838141748 - (curSeed ^ 0x18fa839a));
            do {
                // Two rounds, rounds = 2 then 1, subtracting the constant shifted right by 2 and
                // then by 1 bit.
                acc = acc + ((w ^ val) + ((acc | w) ^ acc & 0x19c)) - (419070874 >> (rounds & 0x1f));
            } while (--rounds > 0);
            // Grouped as acc ^ ((val ^ 0x18fa839a) - (419070874 + acc)); mix carries this element
            // into the next step.
            mix = acc ^ (val ^ 0x18fa839a) - (419070874 + acc);
            out[i] = Integer.rotateLeft(419070874, 9) + w ^ mix;
        }
        return out;
    }

    /**
     * Transforms the first 32 ints and returns the transformed values sorted ascending, or
     * descending when the flag is set; positions in the result do not follow input positions.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int w = 419070844;
        int acc = bits ^ 0x18fa837c;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = data[i];
            int mixed = w ^ ((acc | val) ^ acc & 0x54 ^ w >>> (seed & 0x1f));
            int spread = mixed - ((mix + val) * 313 ^ (Integer.reverse(mixed) ^ mixed));
            int hash;
            // (mix ^ val) != mix holds exactly when val is nonzero, so zeros take the else branch
            // and leave acc unchanged there.
            if ((mix ^ val) != mix) {
                hash = spread - (seed + acc ^ acc + acc);
                acc -= val;
            } else {
                hash = spread - (mix + acc) * 539;
            }
            for (int k2 = 4; k2 > 0; k2--) {
                int next = k2 - 1;
                // Four rounds with next = 3 down to 0; acc changes only when mix XOR its bit
                // reversal equals next.
                if ((Integer.reverse(mix) ^ mix) == next) {
                    acc -= Integer.reverse(acc) ^ hash;
                } else {
                    mix ^= (mix + mix) * 569 - (acc >>> (hash & 0x1f));
                }
            }
            int reduced = hash - (((hash | acc) ^ hash & 0x1d7) + (acc + mix));
            acc -= Integer.highestOneBit(mix) ^ acc;
            w = reduced + (((reduced | acc) ^ reduced & 0x2d7) + (Integer.highestOneBit(reduced) ^ acc));
            out[i] = Integer.rotateLeft(w, 3) ^ mix ^ acc;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort over the n derived values: each key moves left past larger values
            // when ascending or smaller ones when descending; equal values stop the move, so ties
            // keep their order.
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending;
                boolean shift = cond ? out[j] < key : out[j] > key;
                if (!shift) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Buckets transformed elements into 0 to 4 in a TreeMap, so keys iterate in ascending order
     * whatever the order of first use; elements are read from the last of the first 32 down to the
     * first.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] data) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int w = 419071656;
        int acc = reversed ^ 0x18fa86a8;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int val = data[n - 1 - i];
            int curSeed = seed;
            int spread = w + (w - mix + (mix ^ curSeed));
            mix += acc + curSeed;
            int scaled = acc + acc * curSeed;
            // scaled - scaled is 0, so this branch runs only when spread is 0.
            if (scaled - scaled == spread) {
                acc = scaled - (spread >>> (scaled & 0x1f));
                mix = (mix + spread) * 675;
            } else {
                acc = scaled - (spread + mix) * 665;
            }
            // Two shift amounts, one from the element and one from seed and mix; only their low
            // five bits are used.
            int[] shifts = {(acc + val) * 495, Integer.reverseBytes(curSeed) ^ mix};
            for (int k2 = 0; k2 < 2; k2++) {
                // spread becomes spread * (1 + 2^k) with wrap-around: with k = 3, spread 5 becomes
                // 45.
                spread += spread << (shifts[k2] & 0x1f);
            }
            int rotated = Integer.rotateLeft(spread, seed & 0x1f);
            int hash = spread ^ seed ^ rotated;
            w = hash ^ (Integer.lowestOneBit(hash) ^ acc);
            // Remainder 0 to 4 after clearing the sign bit: -7 gives 2147483641 % 5 = 1.
            int bucket = ((Integer.rotateLeft(w, 23) ^ mix ^ acc) & 0x7fffffff) % 5;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(val ^ acc);
        }
        return buckets;
    }

    /**
     * Transforms the first 32 ints and returns them sorted by selection sort, ascending or
     * descending.
     */
    public int[] selectionSort(int[] data, boolean descending) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int w = 419070931;
        int acc = bits ^ 0x18fa83d3;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = data[i];
            int masked;
            int shifted;
            // Selector 0 to 3, matching cases 0 through 3.
            switch ((acc ^ mix) & 3) {
                case 0:
                    masked = (acc | acc) ^ acc & 0x1d0;
                    shifted = Integer.rotateLeft(mix, w & 0x1f);
                    acc -= masked - shifted;
                    break;
                case 1:
                    acc = (acc + val) * 563;
                    break;
                case 2:
                    w = mix << (seed & 0x1f);
                    break;
                case 3:
                    mix += w * val;
                    break;
                default:
                    masked = (seed | acc) ^ acc & 0x1d0;
                    shifted = w + val;
                    acc -= masked - shifted;
                    break;
            }
            int rotated = Integer.rotateRight(w, w & 0x1f);
            int curSeed = seed;
            int reduced = rotated - ((mix | curSeed) ^ mix & 0xd8);
            // reduced * (reduced + 1), wrapping: reduced = 3 gives 12.
            int squared = reduced + reduced * reduced;
            int hash = squared + (((mix | squared) ^ mix & 0x11f) - (mix ^ mix));
            w = hash - ((val ^ acc) + (curSeed ^ hash));
            out[i] = Integer.rotateLeft(w, 25) + acc ^ mix;
        }
        // selection sort
        int i = 0;
        // Selection sort: for each position i it finds the largest (descending) or smallest
        // (ascending) remaining value by strict comparison, so ties keep the first one found, then
        // swaps it into place; with n at most 32 this makes at most 496 comparisons.
        while (i < n) {
            int best = i;
            int j = i + 1;
            while (j < n) {
                boolean cond = descending;
                if (cond) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
                j++;
            }
            int temp = out[i];
            out[i] = out[best];
            out[best] = temp;
            i++;
        }
        return out;
    }

    /**
     * Same contract as indexOfHash: last index among the first 32 whose derived value equals
     * target, else -1.
     */
    public int indexOfMatchAlt(int[] data, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int w = 419071739;
        int acc = reversed ^ 0x18fa86fb;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            mix ^= ((mix | w) ^ mix & 0x355) - (mix + acc) * 733;
            int foz = w - w * mix;
            int k2 = 2;
            // Two rounds, k2 = 2 then 1; foz stays fixed inside the loop while acc and mix move.
            do {
                acc -= Integer.bitCount(seed) ^ foz;
                mix -= (foz >>> (acc & 0x1f)) + (Integer.reverse(foz) ^ foz);
            } while (--k2 > 0);
            // Grouped as foz - ((acc >> (seed & 0x1f)) - rotateRight(acc, val & 0x1f)); val enters
            // the state only here, as a rotation amount.
            int reduced = foz - ((acc >> (seed & 0x1f)) - Integer.rotateRight(acc, val & 0x1f));
            w = reduced + (Integer.bitCount(acc) ^ acc ^ (Integer.lowestOneBit(reduced) ^ mix));
            // A later match overwrites out, so the last matching index is returned.
            if ((Integer.rotateLeft(w, 3) + acc ^ mix) == target) {
                out = i;
            }
        }
        return out;
    }
}
