/*
 * Deterministic scrambling functions that turn ints, longs, doubles, strings, byte arrays, int
 * arrays, string arrays, matrices and maps into mixed ints, longs, arrays, lists, maps or found
 * positions, all driven by the public mutable seed and fixed constants. Each method starts from
 * the seed, in many cases XORed with a caller key, salt, target or count, and runs its own local
 * state across the input forwards or backwards, so each step sees the state left by the earlier
 * ones. Apart from seed, nothing is kept between calls and the methods need no particular call
 * order. Null arrays, strings and maps act as empty, and array and string inputs are read only up
 * to a fixed prefix, while rekeyMap walks the whole map. All arithmetic is 32-bit int with silent
 * wraparound, rotate and shift distances use only the low five bits, and mixIntChained also passes
 * its input through a fresh HashMixer5.
 */
package app.hash133;

import app.hash50.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string, byte and array scrambling routines keyed by {@link #seed}.
 * Inputs are capped (arrays at 32 or 16 entries, strings at 64 characters).
 */
public final class MixHasher5 {

    /**
     * Final, so its value is fixed once the constructor runs; the mixing methods derive their
     * results from seed and their arguments.
     */
    public final long baseKey;
    /**
     * Public and mutable: every method reads it, most several times inside their loops (some
     * through a seedNow local taken per pass), so writing a new value changes every later result,
     * and a write from another thread during a call can give a result built from both values.
     */
    public int seed = 993444;

    /**
     * Only baseKey is set here; seed keeps its field initializer, so every fresh instance starts
     * from the same seed and gives the same outputs for the same inputs.
     */
    public MixHasher5() {
        this.baseKey = 86157940L;
    }

    // Scrambles each value and returns the running sums of the scrambled longs.
    public long[] cumulativeHashes(int[] nums) {
        // state, acc and mix carry over from one element to the next, so each packed value depends
        // on every earlier element as well as the current one.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 86158749;
        int mix = reversed ^ 0x522AD9D;
        int count;

        // A null array is treated like an empty one and gives a zero-length result; longer arrays
        // are cut to their first 32 values, so elements past index 31 never affect the output.
        if (nums == null) {
            count = 0;
        } else {
            count = Math.min(nums.length, 32);
        }

        long[] retArr = new long[count];
        long cumulativeTotal = 0L;

        for (int loopIdx = 0; loopIdx < count; loopIdx++) {
            // A new three-slot table each pass; slots 0 and 2 both hold state + acc.
            int[] offsetTable = new int[3];
            int itemVal = nums[loopIdx];
            int first = offsetTable[0] = state + acc;
            offsetTable[1] = mix ^ itemVal;
            offsetTable[2] = first;

            // Each pass overwrites mix rather than combining with it, so the value that survives
            // is the last pass's, which rotates acc right by (state + acc) & 31 and XORs in seed *
            // state.
            for (int j = 0; j < 3; j++) {
                mix = Integer.rotateRight(acc, offsetTable[j] & 0x1f) ^ this.seed * state;
            }

            // Java precedence groups this as mix - ((mix & 0x291) ^ (mix | state) ^ (mix -
            // itemVal)), since subtraction binds before & and & binds before ^.
            int folded = mix - (mix & 0x291 ^ (mix | state) ^ mix - itemVal);
            int reversedItem = state - (Integer.reverse(itemVal) ^ state);
            int seedNow = this.seed;
            // Parsed as reversedItem ^ (folded + seedNow); all int arithmetic here wraps on
            // overflow rather than failing.
            state = reversedItem ^ folded + seedNow;
            int limiter = state - seedNow - (folded ^ acc);
            // branch keeps the two low bits of state shifted left by acc & 31, so it is 0..3, and
            // whenever that shift is 2 or more both bits are zero and the branch-0 update of acc
            // runs; for example acc & 31 == 5 always gives branch 0.
            int branch = state << (acc & 0x1f) & 3;

            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        limiter += state * acc;
                    } else {
                        acc = acc >> (itemVal & 0x1f) ^ acc;
                    }
                } else {
                    state += state - acc - ((acc | state) ^ acc & 0x195);
                }
            } else {
                acc = limiter - acc + (acc >> (limiter & 0x1f));
            }

            // acc ^ acc is zero, so mix becomes (itemVal ^ acc) + limiter.
            mix = (acc ^ acc) + (itemVal ^ acc) + limiter;
            // The shifted term fills the high 32 bits; acc is masked to an unsigned long first so
            // a negative acc does not sign-extend into those bits. The running total is a long sum
            // that wraps silently, so retArr[k] is the total of the first k + 1 packed values, and
            // retArr[0] is the first packed value itself.
            cumulativeTotal += (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            retArr[loopIdx] = cumulativeTotal;
        }

        return retArr;
    }

    // Counts trimmed strings, each suffixed with a hex digit derived from the mixing state.
    public Map<String, Integer> countStrings(String[] texts) {
        // The mixing locals live for the whole call and carry from one string to the next, so for
        // a given seed the suffix a string receives is fixed by its index in the array; two arrays
        // of equal length get the same sequence of suffixes.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int cycle = 86158796;
        int mix = swapped ^ 0x522ADCC;
        // Only the first 32 strings are counted; a null array counts nothing and returns an empty
        // map.
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        // LinkedHashMap keeps keys in the order each first appeared, so the result iterates in
        // order of first occurrence.
        Map<String, Integer> counter = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String text = texts[i];
            if (text != null) {
                text.hashCode();
            }

            int pos = 0;
            int rounds;
            // This loop makes exactly three passes (pos 0, 1, 2) and leaves rounds at 3 for the
            // do-while below.
            while (true) {
                rounds = 3;
                if (pos >= 3) {
                    break;
                }
                int step = (state >>> (cycle & 0x1f)) + (Integer.bitCount(state) ^ mix);
                cycle = step + (state + step) * 641;
                pos++;
            }

            int square = mix ^ mix * mix;
            Integer.rotateLeft(state, square + (state + cycle + (cycle ^ square)) & 0x1f);
            int folded = (this.seed | cycle) ^ cycle & 0xA3;

            // Runs three times, for rounds 3, 2 and 1, because the test decrements before
            // comparing with zero.
            do {
                // Unsigned shift then signed compare: state >>> rounds is never negative, so this
                // asks whether the shifted value is below the small round number.
                if (state >>> (rounds & 0x1f) < rounds) {
                    cycle += state - cycle;
                } else {
                    state = Integer.rotateLeft(folded, cycle & 0x1f) - (state & 0x393 ^ (this.seed | state));
                }
            } while (--rounds > 0);

            mix = folded - (folded >>> (cycle & 0x1f));
            String original = texts[i];
            // Null entries become the empty string, so they count under a key made of the suffix
            // alone; other strings lose leading and trailing whitespace, so " a" and "a " share a
            // key whenever their suffixes match.
            String trimmed = original == null ? "" : original.trim();
            int newCount = 1;
            // The suffix is ((rotateLeft(cycle, 1) - mix) ^ state) & 31 in lowercase hex, so it is
            // one or two characters from "0" to "1f"; a masked value of 26 gives "1a", turning
            // "ab" into "ab1a".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(cycle, 1) - mix ^ state) & 0x1f);

            // Reading then writing the same key adds one to an existing count or starts a new one
            // at 1, so the map never holds a zero count.
            Integer existing = counter.get(key);
            if (existing != null) {
                newCount = 1 + existing.intValue();
            }
            counter.put(key, newCount);
        }

        return counter;
    }

    // Maps every character to a printable character in the range 32..95.
    public String scrambleText(String word) {
        // Every output character depends on all earlier input characters through state, cycle and
        // c, which are never reset between positions.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int cycle = 86158656;
        int c = bits ^ 0x522AD40;

        if (word == null) {
            word = "";
        }

        // Null input is already the empty string and returns an empty result; only the first 64
        // characters are scrambled, so the output length is the input length capped at 64.
        int len = Math.min(word.length(), 64);
        StringBuilder outStr = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char cur = word.charAt(i);
            cycle = (Integer.reverse(c) ^ state) + (state >>> (cycle & 0x1f));
            int diff = c - cur;

            // XORing the same seed * diff three times has the same effect as XORing it once.
            for (int r = 0; r < 3; r++) {
                cycle ^= this.seed * diff;
            }

            // Since c | c is c, the right side is c ^ (c & 0x117) ^ rotateRight(diff, seed & 31),
            // so c ends as (c & 0x117) ^ rotateRight(diff, seed & 31).
            c ^= (c | c) ^ c & 0x117 ^ Integer.rotateRight(diff, this.seed & 0x1f);
            state = diff - (c + diff) * 589;
            // Masking to six bits gives 0..63 and adding 32 moves it to 32..95, so a masked 1
            // becomes '!' and a masked 63 becomes '_'.
            outStr.append((char) (((Integer.rotateLeft(cycle, 12) ^ state ^ c) & 0x3f) + 32));
        }

        return outStr.toString();
    }

    // Hashes the text from its last character to its first.
    public int hashTextBackward(String what, int keyIndex) {
        // keyIndex is folded into the start value, so the same text hashed with different keyIndex
        // values starts from different states.
        int mix = keyIndex ^ this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 86158028;
        int weight = bits ^ 0x522AACC;

        if (what == null) {
            what = "";
        }

        // When the text is longer than 64, len is 64 and the loop reads index 63 down to 0, the
        // first 64 characters backwards rather than the last 64; for "abc" the order is c, b, a.
        int len = Math.min(what.length(), 64);

        for (int i = 0; i < len; i++) {
            char cc = what.charAt(len - 1 - i);
            weight -= Integer.reverse(weight) ^ weight;
            int rounds = 3;
            int cycle = mix - cc;
            int r = 3;

            // Three passes (r = 3, 2, 1); each sets cycle to weight - seed and shifts acc right,
            // unsigned, by acc's own low five bits.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                cycle = weight - this.seed;
                acc = cycle >>> (acc & 0x1f);
                r = next;
            }

            do {
                // Parsed as weight += ((weight - weight) == acc) ? 0 : acc + cycle, so weight only
                // changes when acc is nonzero, and then by acc + cycle on each of the three
                // passes.
                weight += weight - weight == acc ? weight ^ weight : acc + cycle;
            } while (--rounds > 0);

            // Precedence gives cycle - ((seed | cycle) ^ (cycle & 0x27D)).
            mix = cycle - ((this.seed | cycle) ^ cycle & 0x27D);
        }

        // Parsed as (rotateLeft(acc, 7) - weight) ^ mix; an empty or null text skips the loop and
        // hashes only the start values.
        return Integer.rotateLeft(acc, 7) - weight ^ mix;
    }

    // Hashes one integer against the seed.
    public int mixInt(int value) {
        // A single pass with no loop-carried input, so equal value and seed always give the same
        // result.
        int mixed = this.seed ^ value;
        int cycle = Integer.bitCount(mixed) ^ 0x522AAD8;
        int shifted = mixed - ((mixed >> (this.seed & 0x1f)) + (Integer.reverseBytes(cycle) ^ mixed));
        // shifted - shifted is zero, so base always equals the constant 0x522AAD8 whatever value
        // is.
        int base = 0x522AAD8 ^ shifted - shifted;
        Integer.rotateLeft(cycle, this.seed & 0x1f);

        // Each of the four passes assigns the same expression from base, shifted and seed, so
        // cycle ends equal to one evaluation of it.
        for (int i = 0; i < 4; i++) {
            cycle = (base | shifted) ^ base & 0x350 ^ shifted - this.seed;
        }

        // base - (base + x) is -x, so the rotated term is -(shifted + rotateRight(shifted, value &
        // 31)) turned left 12; the whole expression parses as (that - cycle) ^ shifted.
        return Integer.rotateLeft(base - (base + shifted + Integer.rotateRight(shifted, value & 0x1f)), 12) - cycle ^ shifted;
    }

    // Hashes the text; only its length affects the result.
    public int hashText(String txt, int salt) {
        // salt is XORed with the seed before anything else, so different salts give different
        // starting keys for the same text.
        int key = salt ^ this.seed;
        int bits = Integer.bitCount(key);
        int acc = 86158205;
        int checker = bits ^ 0x522AB7D;

        if (txt == null) {
            txt = "";
        }

        // Null text hashes as empty; at most 64 loop passes run.
        int loop = Math.min(txt.length(), 64);

        for (int i = 0; i < loop; i++) {
            txt.charAt(i);
            acc += acc ^ acc;
            // Two reversed-byte terms are each XORed with acc and then subtracted; precedence
            // makes this key ^= (...) - (...).
            key ^= (Integer.reverseBytes(this.seed) ^ acc) - (Integer.reverseBytes(checker) ^ acc);
            // Parsed as checker += (acc + acc) ^ (Integer.reverse(acc) ^ checker).
            checker += acc + acc ^ (Integer.reverse(acc) ^ checker);

            int rounds = 3;
            // Three passes with rounds 3, 2, 1; after the first pass acc equals seed ^ key and
            // stays so on later passes because key does not change inside this loop.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                checker ^= acc ^ key;
                acc = this.seed ^ key;
                rounds = next;
            }
        }

        // Parsed as (rotateLeft(acc, 26) + checker) ^ key.
        return Integer.rotateLeft(acc, 26) + checker ^ key;
    }

    /**
     * Returns one scrambled int per input (first 32 at most, null as empty); key, sum and state
     * carry across elements, so out[i] depends on list[0..i] and not only on list[i].
     */
    public int[] mixIntArray(int[] list) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int key = 86158198;
        int sum = swapped ^ 0x522AB76;
        int len;

        if (list == null) {
            len = 0;
        } else {
            len = Math.min(list.length, 32);
        }

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int item = list[i];
            // key loses its right rotation by item & 31 plus the gap key - sum; rotation distances
            // use only the low five bits, so items 1 and 33 rotate alike.
            key -= Integer.rotateRight(key, item & 0x1f) + (key - sum);
            // Parsed as ((sum + state) * 879) ^ (sum + item).
            int product = (sum + state) * 879 ^ sum + item;
            int spread = state - state * product;
            // product - product is zero, so this is spread ^ (spread - item).
            state = spread ^ (product - product ^ spread - item);
            sum = product ^ (item ^ key) + (key - this.seed);

            int rounds = 4;
            // Four passes with next = 3, 2, 1, 0; when the last pass takes the else branch, sum
            // becomes state * 0, which is zero.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison, so a negative seed ^ state takes the else branch against any
                // non-negative sum.
                if ((this.seed ^ state) > sum) {
                    sum ^= Integer.rotateLeft(sum, sum & 0x1f) ^ key * sum;
                } else {
                    sum = state * next;
                }
                rounds = next;
            }

            // Parsed as (rotateLeft(key, 27) - sum) ^ state.
            out[i] = Integer.rotateLeft(key, 27) - sum ^ state;
        }

        return out;
    }

    /**
     * Returns a new array of the first 32 bytes at most, each replaced by the low eight bits of a
     * mixed int; key and seed are combined once at the start, and mix and acc carry across bytes,
     * so each output byte depends on all earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int acc = 0x522AB9D ^ Integer.bitCount(mix);
        int ws;

        if (data == null) {
            ws = 0;
        } else {
            ws = Math.min(data.length, 32);
        }

        byte[] result = new byte[ws];

        for (int i = 0; i < ws; i++) {
            byte cur = data[i];
            Integer.rotateRight(mix, this.seed & 0x1f);
            Integer.rotateRight(mix, acc & 0x1f);
            // diff and rotated are recomputed for each byte from the carried acc and mix.
            int diff = acc - mix;
            int rotated = Integer.rotateRight(mix, diff & 0x1f);

            // Two passes; a pass that grows diff can change the outcome of the next pass's signed
            // test, while a pass that only changes acc leaves the test as it was, so the same
            // branch runs again.
            for (int r = 0; r < 2; r++) {
                int seedNow = this.seed;
                if ((rotated ^ seedNow) < diff) {
                    diff += (acc >>> (seedNow & 0x1f)) + (diff - seedNow);
                } else {
                    acc -= diff + acc + (diff + diff);
                }
            }

            // cur is a signed byte, so a value such as (byte) 0xFF enters as -1 rather than 255.
            mix = (diff >>> (rotated & 0x1f)) + (cur + diff) * 303;
            // Parsed as (rotateLeft(diff, 12) + acc) ^ mix; the cast keeps the low eight bits.
            result[i] = (byte) (Integer.rotateLeft(diff, 12) + acc ^ mix);
        }

        return result;
    }

    // Copies the map, prefixing each key with the given key and suffixing a hex hash.
    public Map<String, String> rekeyMap(Map<String, String> input, String key) {
        // The whole map is processed with no 32-entry cap, and the mixing state carries from entry
        // to entry in the input's iteration order, so the same entries in another order can get
        // different suffixes.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int counter = 86158912;
        int mix = swapped ^ 0x522AE40;
        Map<String, String> ret = new LinkedHashMap<>();

        // A null map returns an empty map; a null key prefix becomes the empty string.
        if (input == null) {
            return ret;
        }

        if (key == null) {
            key = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null map key into the text "null"; the same applies to null
            // values on the put below.
            String kk = String.valueOf(entry.getKey());
            int kkHash = kk.hashCode();
            int step = counter - (this.seed * counter - state * mix);
            // mix ^ mix is zero, so state becomes state ^ rotateLeft(step, step & 31) ^ step.
            state = (mix ^ mix) + (state ^ Integer.rotateLeft(step, step & 0x1f) ^ step);
            // Only the low five bits of the key's hashCode matter here, as the shift distance.
            mix += mix << (kkHash & 0x1f);
            counter = step + ((state ^ mix) - (state + step) * 977);

            if ((mix + 1) * 751 == 15) {
                counter += mix * mix ^ (Integer.reverse(state) ^ mix);
            } else {
                state -= mix - 1 - (this.seed + counter);
            }

            // toHexString prints the 32-bit value unsigned in lowercase, one to eight digits with
            // no padding, so prefix "p", key "id" and value 255 give "pidff". If two entries
            // produce the same composed key, the later put replaces the earlier value and the map
            // ends smaller than the input.
            ret.put(key + kk + Integer.toHexString(Integer.rotateLeft(counter, 19) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return ret;
    }

    /**
     * Returns one output byte per input byte, first 32 at most, null as empty, with mix, acc and
     * weight carried across bytes and key ^ seed as the starting mix.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 86158553;
        int weight = bits ^ 0x522ACD9;
        int len;

        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }

        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            byte ch = data[i];
            int seedNow = this.seed;
            // Parsed as mix ^ seedNow ^ (acc * acc).
            int spread = mix ^ seedNow ^ acc * acc;
            int gap = acc - (weight >> (seedNow & 0x1f));
            // Integer.bitCount sees the byte sign-extended to 32 bits, so (byte) -1 counts 32 set
            // bits, not 8.
            mix = (spread ^ (spread + weight) * 705 ^ (Integer.bitCount(ch) ^ gap))
                    - ((this.seed + weight) * 207 - (weight << (gap & 0x1f)));
            // Parsed as weight += (weight | ch) ^ (weight & 0x202); a negative ch sets all of
            // weight's upper bits in the OR.
            weight += (weight | ch) ^ weight & 0x202;
            // The rotate distance uses ch & 31, so byte values 3 and 35 rotate alike.
            acc = Integer.rotateLeft(mix, ch & 0x1f) - mix * weight;
            // Parsed as (rotateLeft(acc, 15) - weight) ^ mix before the cast drops all but the low
            // byte.
            result[i] = (byte) (Integer.rotateLeft(acc, 15) - weight ^ mix);
        }

        return result;
    }

    /**
     * Returns one int per input (first 32 at most, null as empty) with state, acc and mix carried
     * between elements.
     */
    public int[] mixIntsWithRotation(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 86158033;
        int mix = reversed ^ 0x522AAD1;
        int len;

        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }

        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int item = arr[i];
            // limit is recomputed for each element from the carried mix and acc; the four-pass
            // loop below may lower it, but it is not kept for the next element.
            int limit = mix ^ Integer.rotateRight(acc, this.seed & 0x1f);
            // state - state is zero, so this is state -= acc * state.
            state -= state - state ^ acc * state;
            Integer.highestOneBit(item);

            // XORing the same (seed + state) * 673 three times has the same effect as XORing it
            // once.
            for (int r = 0; r < 3; r++) {
                acc ^= (this.seed + state) * 673;
            }

            // Four passes comparing a self-rotated acc with limit, signed; the first branch
            // changes acc and so the next test, the second lowers limit by a rotation of itself by
            // the pass number r.
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateRight(acc, acc & 0x1f) <= limit) {
                    // item enters this element's mixing only here, as the unsigned shift distance
                    // item & 31 applied to state.
                    acc ^= (state >>> (item & 0x1f)) + acc * acc;
                } else {
                    limit -= Integer.rotateLeft(limit, r & 0x1f) ^ (this.seed + acc) * 21;
                }
            }

            Integer.reverseBytes(item);
            int seedNow = this.seed;
            // Parsed as ((seedNow + acc) * 619) + ((state + seedNow) * 401), with wraparound.
            mix = (seedNow + acc) * 619 + (state + seedNow) * 401;
            result[i] = Integer.rotateLeft(acc, 15) ^ state ^ mix;
        }

        return result;
    }

    // Scrambles the values, then insertion-sorts them (descending when the flag is set).
    public int[] sortMixedInts(int[] ss, boolean descending) {
        // The first loop scrambles each value with state carried forward, then the second loop
        // sorts the scrambled values in place; the sort never looks at the original inputs.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 86158511;
        int needed = reversed ^ 0x522ACAF;
        int len;

        if (ss == null) {
            len = 0;
        } else {
            len = Math.min(ss.length, 32);
        }

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = ss[i];
            // Two passes (j = 2, 1); needed drops by state * 2 and then by state * 1.
            int j = 2;

            do {
                acc += Integer.highestOneBit(x) ^ needed;
                needed -= state * j;
            } while (--j > 0);

            acc ^= (this.seed + acc) * 927;
            // The right side uses the old needed throughout, so needed becomes 3 * needed +
            // (bitCount(needed) ^ state), wrapping on overflow.
            needed += needed + needed + (Integer.bitCount(needed) ^ state);
            // Parsed as ((state ^ (seed * acc)) >>> (x & 31)) ^ (acc + acc).
            state = (state ^ this.seed * acc) >>> (x & 0x1f) ^ acc + acc;
            out[i] = Integer.rotateLeft(acc, 23) + needed ^ state;
        }

        // Insertion sort: out[0..i-1] is already ordered; key is lifted out and larger (or,
        // descending, smaller) entries shift right until one that may stay ahead of it is found.
        // Ties stop the shift, so equal values keep their order, and with at most 32 items the
        // quadratic cost stays small. Comparisons are signed, so ascending puts negatives first:
        // {5, -3, 0} becomes {-3, 0, 5}.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0) {
                if (descending) {
                    if (out[j] >= key) {
                        break;
                    }
                } else {
                    if (out[j] <= key) {
                        break;
                    }
                }
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the gap left by the shifting, or 0 when key belongs in front of every
            // earlier entry.
            out[j + 1] = key;
        }
        return out;
    }

    // Scrambles the values, then insertion-sorts them (descending when the flag is set).
    public int[] sortScrambledInts(int[] values, boolean descending) {
        // Only acc and mangle carry across elements; the seed is read directly each time rather
        // than copied into a local state.
        int reversed = Integer.reverse(this.seed);
        int acc = 86158290;
        int mangle = reversed ^ 0x522ABD2;
        int len;

        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }

        int[] r = new int[len];

        for (int i = 0; i < len; i++) {
            int item = values[i];
            int product = ((this.seed | acc) ^ acc & 0x3C1) - (mangle + item) * 887;
            // product ^ product is zero, so base is just acc.
            int base = acc - (product ^ product);
            int next;

            // Signed comparison after a left shift by item & 31; the branch taken also decides
            // whether mangle is updated for the following elements.
            if (mangle << (item & 0x1f) >= base) {
                // Parsed as base - ((base >> (base & 31)) - base * item).
                next = base - ((base >> (base & 0x1f)) - base * item);
                mangle ^= product * mangle ^ next << (mangle & 0x1f);
            } else {
                next = base + ((mangle + mangle) * 93 + (mangle << (product & 0x1f)));
            }

            Integer.bitCount(item);
            Integer.reverseBytes(mangle);
            for (int k = 0; k < 3; k++) {}

            // acc becomes 2 * next + mangle with wraparound and feeds the next element's product.
            acc = next + (next + mangle);
            // mangle | mangle is mangle, so this is mangle ^ (mangle & 0x2A6) ^ (rotateLeft(acc,
            // 13) + mangle).
            r[i] = (mangle | mangle) ^ mangle & 0x2A6 ^ Integer.rotateLeft(acc, 13) + mangle;
        }

        // Same stable insertion sort as sortMixedInts, written with a while loop over h; the
        // entries before h are ordered each time the loop body starts.
        int h = 1;
        while (h < len) {
            int key = r[h];
            int j = h - 1;

            while (j >= 0) {
                if (descending) {
                    if (r[j] >= key) {
                        break;
                    }
                } else {
                    if (r[j] <= key) {
                        break;
                    }
                }
                r[j + 1] = r[j];
                j--;
            }
            r[j + 1] = key;
            h++;
        }

        return r;
    }

    // Returns the last position whose running hash equals the needle, or -1.
    public int findIndexHashed(int[] list, int needle) {
        // needle goes into the start state as well as being the value compared, so changing needle
        // changes every running hash, not only the target.
        int mix = this.seed ^ needle;
        int bits = Integer.bitCount(mix);
        int acc = 86158584;
        int needleHash = bits ^ 0x522ACF8;
        // Null or empty lists, and any list with no match in its first 32 positions, return -1.
        int len = list == null ? 0 : Math.min(list.length, 32);
        int who = -1;

        for (int p = 0; p < len; p++) {
            int item = list[p];

            for (int r = 0; r < 2; r++) {
                mix ^= Integer.rotateRight(needleHash, acc & 0x1f);
                acc -= mix - mix;
            }

            // Parsed as (needleHash ^ acc) - (needleHash + acc).
            mix = (needleHash ^ acc) - (needleHash + acc);
            // Parsed as (needleHash - mix) ^ ((seed | mix) ^ (mix & 0x28)); needleHash carries to
            // the next position.
            needleHash = needleHash - mix ^ ((this.seed | mix) ^ mix & 0x28);

            // The loop keeps scanning after a hit, so a later match overwrites who; the test is
            // (rotateLeft(acc, 22) - needleHash) ^ mix.
            if ((Integer.rotateLeft(acc, 22) - needleHash ^ mix) == needle) {
                who = p;
            }
        }

        return who;
    }

    // Returns the last position whose running hash equals the target, or -1.
    public int indexOfMatch(int[] arr, int target) {
        // target seeds mix as well as being the comparison value.
        int mix = this.seed ^ target;
        int rev = Integer.reverse(mix);
        int acc = 86158140;
        int key = rev ^ 0x522AB3C;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int posn = -1;

        for (int i = 0; i < len; i++) {
            int item = arr[i];
            int ms = 2;

            // Two passes (ms = 2, 1); mix and key feed each other, and ms is subtracted into key
            // so the two passes differ.
            do {
                mix -= (key + acc) * 561 ^ (Integer.reverseBytes(this.seed) ^ mix);
                key = key * acc + (mix - ms);
            } while (--ms > 0);

            // key loses acc rotated left by item & 31, the first point where the element value
            // enters.
            key -= Integer.rotateLeft(acc, item & 0x1f);
            int spread = mix - ((acc ^ item) + (mix + mix));
            // Two low bits of a rotated acc select one of four updates: 0 and 2 add a delta to
            // spread, 1 folds key into acc, 3 folds spread and item into acc.
            int branch = Integer.rotateRight(acc, key & 0x1f) & 3;
            int delta;

            if (branch != 0) {
                if (branch == 1) {
                    // Parsed as acc += (key | acc) ^ (key & 0x2E4).
                    acc += (key | acc) ^ key & 0x2E4;
                } else if (branch != 2) {
                    if (branch != 3) {
                        spread -= spread ^ acc ^ spread * key;
                    } else {
                        acc = acc + spread ^ ((item | spread) ^ spread & 0x362);
                    }
                } else {
                    delta = item + key + ((key | acc) ^ key & 0x282);
                    spread += delta;
                }
            } else {
                delta = (item + key) * 235;
                spread += delta;
            }

            // acc - acc is zero, so mix takes spread unchanged.
            mix = spread - (acc - acc);

            // A later match overwrites posn, so the scan never stops early; with no match, or null
            // or empty input, -1 is returned.
            if ((Integer.rotateLeft(acc, 8) ^ mix ^ key) == target) {
                posn = i;
            }
        }

        return posn;
    }

    /**
     * Combines two ints and the seed in one pass with no loop; a is also added and used as a
     * rotate distance while b appears only through key, so mixPair(a, b) and mixPair(b, a) can
     * differ.
     */
    public int mixPair(int a, int b) {
        int key = b ^ a ^ this.seed;
        // Parsed as ((reverse(key) ^ C) + a) * 207 + ((key | C) ^ (key & 0x85)), where C is the
        // constant 0x522ACED.
        int p = ((Integer.reverse(key) ^ 0x522ACED) + a) * 207 + ((key | 0x522ACED) ^ key & 0x85);
        int q = 86158573 + (Integer.rotateLeft(p, a & 0x1f) - (Integer.highestOneBit(key) ^ 0x522ACED));
        // Parsed as q - ((seed | q) ^ (q & 0xD6)).
        int p2 = q - ((this.seed | q) ^ q & 0xD6);
        int p3 = p - (p2 + p) * 639;
        // Parsed as (rotateLeft(p2, 5) + p3) ^ (key - (p3 ^ key)).
        return Integer.rotateLeft(p2, 5) + p3 ^ key - (p3 ^ key);
    }

    /**
     * One pass over two ints and the seed; branches chosen from the inputs decide which of spread,
     * bits and folded is adjusted before the final fold.
     */
    public int mixPairSum(int first, int second) {
        int r = second ^ first ^ this.seed;
        int bits = Integer.bitCount(r) ^ 0x522AC81;
        int combined = 0x522AC81 ^ (Integer.highestOneBit(this.seed) ^ bits);

        // Signed overflow decides this test: the product wraps, so it can come out below combined
        // even when both operands are positive.
        if ((combined + bits) * 615 < combined) {
            combined = (combined + r) * 881;
        } else {
            // Integer.bitCount(0) is 0, so this is r += combined - (bits + bits) * 787.
            r += (Integer.bitCount(0) ^ combined) - (bits + bits) * 787;
        }

        // combined cancels: combined + first - (combined - r) equals first + r under wraparound,
        // so first 10 and r 3 give 13.
        int sum = combined + first - (combined - r);
        int spread = (r + sum) * 757 ^ sum;
        int seedNow = this.seed;
        // Parsed as r ^ (bits * seedNow + r * r).
        int folded = r ^ bits * seedNow + r * r;
        // folded * seedNow & 3 is in 0..3; each value picks one update below.
        int branch = folded * seedNow & 3;

        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        folded = (first ^ folded) - (bits >>> (spread & 0x1f));
                    } else {
                        bits += spread >>> (spread & 0x1f);
                    }
                } else {
                    // bits | bits is bits, so spread becomes (bits & 0x228) ^ bits, which is bits
                    // with those mask bits cleared.
                    spread = bits & 0x228 ^ (bits | bits);
                }
            } else {
                bits ^= bits >> (spread & 0x1f);
            }
        } else {
            spread = folded >>> (seedNow & 0x1f);
        }

        // Parsed as rotateLeft(spread - (bits ^ (bits & 0x48)), 14) ^ folded ^ bits.
        return Integer.rotateLeft(spread - ((bits | bits) ^ bits & 0x48), 14) ^ folded ^ bits;
    }

    // Groups the masked values into 13 buckets chosen by the mixing state.
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        // state, acc and mix carry across values, so both the bucket a value lands in and the mask
        // applied to it depend on its position and on the values before it.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 86158376;
        int mix = swapped ^ 0x522AC28;
        // Only the first 32 values are grouped; null gives an empty map.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap iterates bucket numbers in ascending order, and only buckets that received a
        // value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int val = values[i];
            // Parsed as acc ^ (acc + state).
            int spread = acc ^ acc + state;
            // Parsed as (spread + mix) & 3, giving 0..3.
            int branch = spread + mix & 3;
            int delta;

            if (branch != 0) {
                if (branch == 1) {
                    mix += Integer.rotateLeft(state, spread & 0x1f);
                } else if (branch != 2) {
                    spread = spread * mix ^ (mix ^ val);
                } else {
                    delta = mix - state - (spread + spread) * 531;
                    state += delta;
                }
            } else {
                state = Integer.lowestOneBit(val) ^ mix;
                delta = Integer.bitCount(mix) ^ mix;
                state += delta;
            }

            int item = spread + (state + spread) * 953 + (Integer.highestOneBit(state) ^ state);
            int left = item + (Integer.rotateLeft(state, item & 0x1f) + item * state);
            acc = left - (state - mix - (left - left));

            // Two passes; rotating state gives state back when the distance is 0 (mix & 31 == 0)
            // or when state is 0 or -1, and those cases take the else branch.
            for (int r = 0; r < 2; r++) {
                if (Integer.rotateLeft(state, mix & 0x1f) != state) {
                    acc ^= ((mix | mix) ^ mix & 0x26E) - (acc >> (this.seed & 0x1f));
                } else {
                    state += state ^ state;
                }
            }

            // Clearing the sign bit before % 13 keeps the remainder in 0..12 instead of letting a
            // negative value give a negative key; an unmasked -1 becomes 2147483647, and
            // 2147483647 % 13 is 10.
            int key = ((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7FFFFFFF) % 13;

            // The bucket list is created on first use and kept in the map, so later values with
            // the same key append to it in input order.
            List<Integer> group = buckets.get(key);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(key, group);
            }

            // The stored value is val XORed with the current mix, not the original value, so the
            // same input can be stored differently at different positions.
            group.add(Integer.valueOf(val ^ mix));
        }

        return buckets;
    }

    // Adds weights into 4 buckets chosen per character.
    public int[] countCharBuckets(String text) {
        // The four counters start at zero; each of the first 64 characters adds 1 to 4 to exactly
        // one of them, so the total lies between len and 4 * len, for "abc" between 3 and 12.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 86158274;
        int mix = swapped ^ 0x522ABC2;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < len; i++) {
            char v = text.charAt(i);
            // Parsed as acc + ((bitCount(state) ^ state) + (acc ^ v)); v is the char as an
            // unsigned 16-bit value.
            int dump = acc + ((Integer.bitCount(state) ^ state) + (acc ^ v));
            int h = dump + Integer.rotateLeft(dump, dump & 0x1f);
            int mdr = Integer.rotateRight(state, this.seed & 0x1f) + ((h | mix) ^ h & 0x1D8);

            // h - seed != h holds exactly when seed is nonzero, so with the default seed the first
            // branch always runs and mix changes here only when seed is 0.
            if (h - this.seed != h) {
                int tt = h + h;
                mdr = (tt + tt) * 889;
            } else {
                mix = Integer.reverse(mdr) ^ mdr;
            }

            acc = h + ((mix | v) ^ mix & 0xD3);
            state = mdr - (mix >>> (mix & 0x1f) ^ acc >> (v & 0x1f));
            // Two low bits of acc ^ state choose one of four updates, applied before the bucket is
            // picked.
            int mod = (acc ^ state) & 3;

            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        mix = mix & 0x2A1 ^ (this.seed | mix);
                    } else {
                        mix = (acc | state) ^ acc & 0x2A;
                    }
                } else {
                    state ^= (acc | acc) ^ acc & 0x316;
                }
            } else {
                state -= mix + acc + ((v | acc) ^ acc & 0x2C1);
            }

            // Masking the sign bit keeps % 4 in 0..3; the weight added is mix & 3 plus one, so mix
            // ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7FFFFFFF) % 4] += (mix & 3) + 1;
        }

        return buckets;
    }

    // Splits the reversed text into runs at positions chosen by the mixing state.
    public List<String> splitRuns(String s) {
        // Characters are visited from the end backwards and appended in that order, so joining the
        // returned runs gives the reversed input; "abc" can come back as ["cb", "a"].
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 86158564;
        int mfd = bits ^ 0x522ACE4;

        if (s == null) {
            s = "";
        }

        // For input longer than 64 characters only the first 64 are used, read from index 63 down
        // to 0; null gives an empty list.
        int l = Math.min(s.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            // Parsed as (acc + (mfd + mfd) * 941) ^ (mfd >>> (seed & 31)).
            int step = acc + (mfd + mfd) * 941 ^ mfd >>> (this.seed & 0x1f);
            acc = step + (step + c);

            // Two passes subtract acc + mfd twice, so state -= 2 * (acc + mfd) with wraparound.
            for (int k = 0; k < 2; k++) {
                state -= acc + mfd;
            }

            current = current.append(c);

            // A run closes right after the current character when the two low bits of the mixed
            // value are zero, so every run holds at least one character and no empty string is
            // added.
            if (((Integer.rotateLeft(acc, 23) ^ state ^ mfd) & 3) == 0) {
                runs.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the final partial run; skipping it when empty avoids a trailing empty string, as
        // when the last character itself closed a run.
        if (current.length() > 0) {
            runs.add(current.toString());
        }

        return runs;
    }

    // Splits the text into pieces at positions chosen by the mixing state.
    public List<String> splitFlagged(String s) {
        // Characters are read front to back; the returned pieces, joined in order, rebuild the
        // first 64 characters of the input, and null gives an empty list.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 86158050;
        int cur2 = bits ^ 0x522AAE2;

        if (s == null) {
            s = "";
        }

        int cycle = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < cycle; i++) {
            char c = s.charAt(i);

            // Four passes (tt = 4 down to 1); the signed compare of state + state against acc
            // picks which of the two is updated.
            int tt = 4;
            while (true) {
                int next = tt - 1;
                if (tt <= 0) {
                    break;
                }
                int doubled = state + state;
                if (doubled < acc) {
                    acc += (this.seed + cur2) * 267 + (cur2 + acc);
                } else {
                    state -= (acc + cur2) * 353 - doubled * 927;
                }
                tt = next;
            }

            for (int r = 0; r < 3; r++) {
                // acc - r <= acc is true for r = 0 and for any acc that does not underflow; when
                // acc is Integer.MIN_VALUE and r is 1, acc - 1 wraps to Integer.MAX_VALUE and the
                // else branch resets acc to seed ^ state.
                if (acc - r <= acc) {
                    state -= (acc + cur2) * 993 + (state >>> (state & 0x1f));
                } else {
                    acc = this.seed ^ state;
                }
            }

            // Parsed as state ^ (acc ^ c); this is the only point where the character enters the
            // state.
            int keyFlag = state ^ (acc ^ c);
            // keyFlag | keyFlag is keyFlag, so the added term is rotateRight(keyFlag, cur2 & 31) +
            // (keyFlag ^ (keyFlag & 0x125)).
            cur2 += Integer.rotateRight(keyFlag, cur2 & 0x1f) + ((keyFlag | keyFlag) ^ keyFlag & 0x125);
            // Parsed as keyFlag ^ (keyFlag - acc).
            state = keyFlag ^ keyFlag - acc;
            current = current.append(c);

            // & 5 tests bits 0 and 2, so a piece ends after this character only when both are
            // zero.
            if (((Integer.rotateLeft(acc, 8) + cur2 ^ state) & 5) == 0) {
                res.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Adds the leftover piece only when it is non-empty, so no empty string appears in the
        // result.
        if (current.length() > 0) {
            res.add(current.toString());
        }

        return res;
    }

    // Splits the text into pieces at positions chosen by the mixing state.
    public List<String> splitWordsBits(String core) {
        // Reads characters in order; the pieces joined in order rebuild the first 64 characters,
        // and null gives an empty list.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 86158625;
        int keys = bits ^ 0x522AD21;

        if (core == null) {
            core = "";
        }

        int v = Math.min(core.length(), 64);
        List<String> groups = new ArrayList<>();
        StringBuilder el = new StringBuilder();

        for (int idx = 0; idx < v; idx++) {
            char c = core.charAt(idx);

            // bitCount of a char counts at most 16 bits; the first branch runs only when that
            // count XOR keys equals state exactly.
            if ((Integer.bitCount(c) ^ keys) == state) {
                state = state >>> (acc & 0x1f) ^ (Integer.reverse(acc) ^ acc);
                acc += (acc | keys) ^ acc & 0x80;
            } else {
                int seedNow = this.seed;
                acc ^= acc + seedNow + (seedNow ^ acc);
            }

            int shifted = keys ^ (acc >> (state & 0x1f)) - (state - keys);
            int sum = acc + c;
            // Parsed as (state | acc) ^ (acc & 0x2E6) ^ sum, where sum is acc plus the char code.
            int gg = (state | acc) ^ acc & 0x2E6 ^ sum;
            // Parsed as shifted + ((acc >> (shifted & 31)) ^ rotateRight(gg, c & 31)).
            keys = shifted + (acc >> (shifted & 0x1f) ^ Integer.rotateRight(gg, c & 0x1f));
            state = (gg + keys) * 579 ^ (acc ^ acc);
            // mod is in 0..3 and picks one final update of state or acc for this character.
            int mod = (Integer.reverse(acc) ^ state) & 3;

            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        if (mod != 3) {
                            state = state << (keys & 0x1f) ^ ((this.seed | keys) ^ keys & 0x19F);
                        } else {
                            state += (acc | acc) ^ acc & 0x99;
                        }
                    } else {
                        acc ^= this.seed * keys ^ state + keys;
                    }
                } else {
                    acc -= state * c - (keys - state);
                }
            } else {
                // acc is reset to sum, the acc + c taken before the later updates of this pass.
                acc = sum;
            }

            el = el.append(c);

            // & 2 tests only bit 1; when it is clear the piece built so far is closed after this
            // character.
            if (((Integer.rotateLeft(acc, 20) + keys ^ state) & 2) == 0) {
                groups.add(el.toString());
                el = new StringBuilder();
            }
        }

        if (el.length() > 0) {
            groups.add(el.toString());
        }
        return groups;
    }

    // Splits the reversed text into pieces at positions chosen by the mixing state.
    public String[] splitToArray(String text) {
        // Reads the first 64 characters from last to first and returns the pieces as an array, so
        // joining them yields the reversed prefix; an empty or null text gives a zero-length
        // array.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int pos = 86158696;
        int key = swapped ^ 0x522AD68;

        if (text == null) {
            text = "";
        }

        int inx = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < inx; i++) {
            char c = text.charAt(inx - 1 - i);
            // Parsed as key - (state - pos - (state ^ c)).
            int key2 = key - (state - pos - (state ^ c));
            int low = pos ^ (Integer.lowestOneBit(c) ^ state);

            // Signed comparison with 11: any seed ^ key2 that is negative or below 11 takes the
            // shift branch.
            if ((this.seed ^ key2) >= 11) {
                // state ^ state is zero, so pos becomes -((low ^ ((bitCount(key2) ^ key2) - seed *
                // key2)) + c).
                pos = (state ^ state) - ((low ^ (Integer.bitCount(key2) ^ key2) - this.seed * key2) + c);
            } else {
                // c & 31 limits the shift to 0..31; for 'a' (97) the shift is 1.
                pos = state << (c & 0x1f);
            }

            // Parsed as state ^ (((pos | state) ^ (pos & 0x230)) + (Integer.reverse(c) ^ key2)).
            int spread = state ^ ((pos | state) ^ pos & 0x230) + (Integer.reverse(c) ^ key2);
            key = key2 * this.seed ^ key2 * key2;
            state = spread + (pos * pos + (spread - key));
            buf = buf.append(c);

            // & 6 tests bits 1 and 2; a piece ends after this character only when both are clear.
            if (((Integer.rotateLeft(pos, 14) - key ^ state) & 6) == 0) {
                words.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            words.add(buf.toString());
        }
        // Passing a presized array lets toArray fill it directly in list order.
        return words.toArray(new String[words.size()]);
    }

    /**
     * One int per input, first 32 at most, null as empty; state, acc and k carry across elements
     * and state absorbs each input, so later outputs depend on earlier inputs.
     */
    public int[] mixIntsAdd(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 86158571;
        int k = reversed ^ 0x522ACEB;
        int len;

        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }

        int[] r = new int[len];

        for (int p = 0; p < len; p++) {
            int ind = values[p];

            // acc - acc is zero, so this tests k <= 0 (signed).
            if (acc - acc >= k) {
                k ^= (this.seed + acc) * 589;
                acc = (acc + state) * 257 ^ ((k | k) ^ k & 0x392);
            } else {
                k += k * state;
            }

            int kv = state ^ (acc >> (acc & 0x1f)) - (k + acc) * 53;
            int rounds = 3;

            // Three passes (rounds 3, 2, 1); the first branch needs (seed | k) ^ (k & 0x1CF) to
            // equal exactly 3, otherwise the else branch adds a rotation of k to acc.
            do {
                if (((this.seed | k) ^ k & 0x1CF) == 3) {
                    k -= (kv | ind) ^ kv & 0x1B2;
                } else {
                    acc += Integer.rotateLeft(k, kv & 0x1f) - (this.seed + kv) * 439;
                }
            } while (--rounds > 0);

            acc -= Integer.rotateRight(kv, acc & 0x1f);
            int folded = kv ^ k;
            // Parsed as folded ^ ((ind ^ folded) + (folded >> (folded & 31))); this is where the
            // input value enters the carried state.
            state = folded ^ (ind ^ folded) + (folded >> (folded & 0x1f));
            // Parsed as (rotateLeft(acc, 29) - k) ^ state.
            r[p] = Integer.rotateLeft(acc, 29) - k ^ state;
        }

        return r;
    }

    // Returns the last position whose running hash equals the target, or -1.
    public int findIndexRotate(int[] specialInput, int target) {
        // target seeds mix and is also the value each running hash is compared with.
        int mix = this.seed ^ target;
        int bits = Integer.bitCount(mix);
        int chkHash = 86158843;
        int keyHash = bits ^ 0x522ADFB;
        int len = specialInput == null ? 0 : Math.min(specialInput.length, 32);
        int indexFound = -1;

        for (int i = 0; i < len; i++) {
            int item = specialInput[i];

            // The product is zero when either factor is zero, or when it wraps to zero, as with
            // mix = 65536 and chkHash = 65536, whose product 2^32 wraps to 0.
            if (mix * chkHash == 0) {
                // chkHash - chkHash is zero, so keyHash becomes mix rotated by its own low five
                // bits; this is the only place keyHash changes after its start value.
                keyHash = Integer.rotateLeft(mix, mix & 0x1f) ^ chkHash - chkHash;
            } else {
                // chkHash ^ chkHash is zero, so chkHash becomes keyHash shifted right, signed, by
                // chkHash & 31.
                chkHash = (keyHash >> (chkHash & 0x1f)) - (chkHash ^ chkHash);
            }

            int spread = mix - ((chkHash | keyHash) ^ chkHash & 0x80 ^ (Integer.reverse(this.seed) ^ keyHash));
            // The same distance rotates spread here and chkHash in the test below.
            int shift = keyHash & 0x1f;
            int rotated = Integer.rotateLeft(spread, shift);
            // Equals chkHash * (1 + item) with wraparound, the first point where the element value
            // enters.
            int scaled = chkHash + chkHash * item;
            chkHash = scaled + ((this.seed ^ scaled) + (rotated + rotated));

            if (Integer.rotateLeft(chkHash, shift) == keyHash) {
                mix = rotated ^ (rotated ^ item) - ((chkHash | item) ^ chkHash & 0x303);
                chkHash -= item + mix + ((chkHash | keyHash) ^ chkHash & 0x134);
            } else {
                int seedNow = this.seed;
                mix = rotated - (rotated * seedNow - (Integer.lowestOneBit(seedNow) ^ rotated));
            }

            // Parsed as (rotateLeft(chkHash, 31) + keyHash) ^ mix; later matches overwrite
            // indexFound.
            if ((Integer.rotateLeft(chkHash, 31) + keyHash ^ mix) == target) {
                indexFound = i;
            }
        }
        return indexFound;
    }

    // Returns the last position whose running hash equals the target, or -1.
    public int findLastIndexHashed(int[] arr, int target) {
        int mix = this.seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 86158788;
        int k = bits ^ 0x522ADC4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int ret = -1;

        for (int i = 0; i < len; i++) {
            int cur = arr[i];

            // Three XORs of the same lowestOneBit(k) have the effect of one.
            for (int r = 0; r < 3; r++) {
                acc ^= Integer.lowestOneBit(k);
            }

            // reverseBytes of the element is XORed in, so a change confined to the element's top
            // byte moves the low byte of mgn.
            int mgn = mix ^ (Integer.reverseBytes(cur) ^ k ^ (Integer.highestOneBit(this.seed) ^ acc));
            k -= mgn >> (k & 0x1f);
            // Parsed as mgn ^ (k + acc).
            mix = mgn ^ k + acc;
            acc += Integer.rotateLeft(mix, k & 0x1f);

            // Parsed as (rotateLeft(acc, 16) - k) ^ mix; the scan continues past a hit, and -1
            // stays when nothing matches.
            if ((Integer.rotateLeft(acc, 16) - k ^ mix) == target) {
                ret = i;
            }
        }
        return ret;
    }

    /**
     * Hashes the first 32 longs (null or empty hashes only the start values) into one long; each
     * long is folded to an int first, and acc, state and mix carry from element to element.
     */
    public long hashLongs(long[] input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 86158549;
        int mix = swapped ^ 0x522ACD5;
        int len = input == null ? 0 : Math.min(input.length, 32);

        for (int t = 0; t < len; t++) {
            long value = input[t];
            // XOR of the high and low halves, so 0x0000000100000002L folds to 3; the cast keeps
            // the low 32 bits of the XOR.
            int folded = (int) (value ^ value >>> 32);
            mix = state - mix;
            int rev = Integer.rotateRight(acc, folded & 0x1f) - (acc ^ folded);

            // Each of the three passes sets rev to the same reverse(mix) ^ mix, so rev ends as one
            // evaluation of it.
            for (int q = 0; q < 3; q++) {
                rev = Integer.reverse(mix) ^ mix;
            }

            // acc is XORed with twice rev.
            acc ^= rev + rev;
            state = rev - (this.seed * rev - ((rev | acc) ^ rev & 0x296));

            for (int q = 0; q < 4; q++) {
                // Parsed as ((acc | q) ^ (acc & 0xE8)) > mix, a signed compare; the first branch
                // lowers mix and so can change the next pass's outcome.
                if (((acc | q) ^ acc & 0xE8) > mix) {
                    mix -= (acc + folded) * 977;
                } else {
                    state -= mix ^ q;
                }
            }
        }

        // High half from the rotated fold, low half from acc masked so its sign does not spread
        // into the high half.
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Hashes the text from its last character to its first.
    public int hashTextReversed(String txt, int salt) {
        // salt goes into key before the loop, so one text yields different hashes per salt.
        int key = salt ^ this.seed;
        int weight = Integer.bitCount(key) ^ 0x522AE25;

        if (txt == null) {
            txt = "";
        }

        // Reads the first 64 characters from index l2 - 1 down to 0; null hashes as empty.
        int l2 = Math.min(txt.length(), 64);

        for (int j = 0; j < l2; j++) {
            char c = txt.charAt(l2 - 1 - j);
            int spread = key - (Integer.rotateRight(weight, weight & 0x1f) ^ (Integer.lowestOneBit(key) ^ weight));
            // The left shift uses seed & 31, so for the default seed 993444 the distance is 4.
            int shifted = weight << (this.seed & 0x1f);
            int offset = weight + 86158885;
            // Parsed as spread ^ (shifted + offset * 195).
            int folded = spread ^ shifted + offset * 195;

            // Two passes; each XORs folded with one of two products chosen by a signed compare,
            // and the character enters only the first product.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                folded ^= (Integer.lowestOneBit(weight) ^ folded) > folded ? (86158885 + c) * 29 : offset * 867;
                rounds = next;
            }

            key = folded ^ folded * 86158885;
            // weight ^ weight is zero, so weight ^= c + 86158885, with the char promoted to int
            // before the addition.
            weight ^= c + 86158885 ^ (weight ^ weight);
        }

        // Folds the last key and weight with a fixed rotated constant; empty text returns that
        // fold of the start values.
        return Integer.rotateLeft(86158885, 17) ^ key ^ weight;
    }

    /**
     * Folds one int with the seed through two fixed four-pass loops; no state survives between
     * calls.
     */
    public int foldInt(int value) {
        int mix = this.seed ^ value;
        int rev = Integer.reverse(mix) ^ 0x522ABEE;

        // Whenever all four passes take the first branch, mix is XORed four times with the same
        // value and ends as seed ^ value again.
        for (int r = 0; r < 4; r++) {
            int seedNow = this.seed;
            if ((mix + seedNow) * 221 != 2) {
                mix ^= (0x522ABEE | value) ^ 0x226;
            } else {
                // rev ^ rev is zero, so this adds rotateLeft(rev, seedNow & 31) to mix.
                mix -= (rev ^ rev) - Integer.rotateLeft(rev, seedNow & 0x1f);
            }
        }

        // rev | rev is rev, so base is rev ^ (rev & 0x19E) ^ (seed ^ 0x522ABEE).
        int base = (rev | rev) ^ rev & 0x19E ^ (this.seed ^ 0x522ABEE);
        int scaled = 86158318 * mix;
        // base cancels: offset is -scaled, so scaled 5 gives -5.
        int offset = base - (scaled + base);
        // scaled - scaled is zero, so folded starts equal to mix.
        int folded = mix - (scaled - scaled);

        for (int r = 0; r < 4; r++) {
            // Signed compare against the pass number 0..3; the wrapped product decides which
            // update runs.
            if ((folded + scaled) * 465 <= r) {
                scaled += this.seed * folded;
            } else {
                scaled -= scaled * r ^ folded * offset;
            }
        }

        // Parsed as folded ^ (rotateLeft(scaled, 25) + offset).
        return folded ^ Integer.rotateLeft(scaled, 25) + offset;
    }

    // Multiplies each value by a factor derived from the mixing state.
    public double[] scaleDoubles(double[] values) {
        // Mixing state carries across elements and reads the low 32 bits of each input's bit
        // pattern; only the first 32 values are scaled, and null gives an empty array.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 86158000;
        int mix = bits ^ 0x522AAB0;
        int len;

        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }

        double[] result = new double[len];

        for (int i = 0; i < len; i++) {
            // Keeps the low 32 bits of the IEEE 754 bits of the value; for doubles whose low
            // mantissa bits are zero, such as 1.0 or 2.0, this is 0.
            int low = (int) Double.doubleToLongBits(values[i]);
            state += Integer.bitCount(state) ^ acc ^ mix * state;
            int spread = acc - (state - mix ^ this.seed * mix);
            // spread - spread is zero, so mix is unchanged here.
            mix -= spread - spread;

            for (int r = 0; r < 4; r++) {
                int diff;
                int rotated;
                // Four passes; the branch depends on spread - state against r, and the first
                // branch uses the input's low bits.
                if (spread - state < r) {
                    diff = spread - low;
                    rotated = Integer.rotateLeft(state, low & 0x1f);
                } else {
                    diff = spread - this.seed;
                    rotated = Integer.rotateLeft(mix, spread & 0x1f);
                }
                mix -= diff + rotated;
            }

            acc = spread - (Integer.lowestOneBit(mix) ^ mix) ^ Integer.rotateLeft(state, state & 0x1f);
            // Casting mix to double before Math.abs avoids int overflow at Integer.MIN_VALUE, and
            // adding 1 keeps the divisor at least 1, so no division by zero occurs. The factor is
            // a 7-bit value plus one, 1..128; a masked 3 with mix -1 turns 10.0 into 10.0 * 4 / 2
            // = 20.0. The factor is positive, so signs are kept, zero stays zero and NaN stays
            // NaN.
            result[i] = values[i] * (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return result;
    }

    // Hashes up to 16x16 cells, reading each row from its end.
    public long hashMatrix(int[][] rows) {
        // acc, state and mix carry across all cells, row by row, so the hash depends on cell order
        // as well as values.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 86158773;
        int mix = bits ^ 0x522ADB5;
        // At most 16 rows and 16 cells per row are read; null rows are skipped, and rows may
        // differ in length.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int c = 0; c < min; c++) {
                    // Cells of a row are read from index min - 1 down to 0, the first 16 cells
                    // backwards even when the row is longer.
                    int cell = rows[r][min - 1 - c];
                    acc ^= Integer.rotateRight(state, acc & 0x1f) ^ (Integer.reverse(state) ^ mix);
                    int shift = cell & 0x1f;
                    // Parsed as (state << shift) & 3; any shift of 2 or more leaves both low bits
                    // zero and selects the branch that rebuilds state from acc and cell, while
                    // values 2 and 3 share the acc update.
                    int branch = state << shift & 3;
                    int delta;

                    if (branch != 0) {
                        if (branch != 1) {
                            acc -= (acc | state) ^ acc & 0x251;
                        } else {
                            delta = (Integer.bitCount(this.seed) ^ mix) + (state + acc);
                            state ^= delta;
                        }
                    } else {
                        state = acc - cell;
                        delta = acc - this.seed;
                        state ^= delta;
                    }

                    // Applied on every path, after the branch updates.
                    state ^= acc - cell;
                    int spread = mix - (Integer.rotateRight(acc, shift) - ((cell | mix) ^ mix & 0x91));

                    // Four passes each recompute state from itself, spread and acc, so each pass
                    // feeds the next.
                    for (int k = 0; k < 4; k++) {
                        state = ((state + spread) * 373 ^ (Integer.lowestOneBit(acc) ^ state)) + ((this.seed | acc) ^ acc & 0x292);
                    }

                    mix = spread - (((spread | spread) ^ spread & 0x16D) + (this.seed ^ state));
                }
            }
        }

        // Packed into a long with the fold in the high half and acc, masked unsigned, in the low
        // half; an empty or null matrix returns the packed start values.
        return (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Multiplies each value by a factor derived from the mixing state.
    public double[] weightDoubles(double[] values) {
        // Same output shape as scaleDoubles: each value is multiplied by 1..128 and divided by
        // |mix| + 1, with its own carried mixing over the first 32 values.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 86158851;
        int mix = swapped ^ 0x522AE03;
        int len;

        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }

        double[] result = new double[len];

        for (int i = 0; i < len; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);

            // One pass only, with next = 0, so the condition reduces to state != 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= state + next != next ? this.seed + state - Integer.rotateRight(mix, mix & 0x1f) : mix - mix + (acc + mix) * 147;
                rounds = next;
            }

            int spread = state - (mix - low);
            // Parsed as (spread - acc) & 3, giving 0..3.
            int branch = spread - acc & 3;
            int delta;

            if (branch != 0) {
                int left;
                int right;
                if (branch != 1) {
                    if (branch == 2) {
                        delta = acc >>> (mix & 0x1f);
                        acc -= delta;
                    } else if (branch == 3) {
                        mix -= mix ^ spread ^ Integer.rotateLeft(acc, low & 0x1f);
                    } else {
                        left = spread ^ mix;
                        right = spread >>> (this.seed & 0x1f);
                        delta = left + right;
                        acc -= delta;
                    }
                } else {
                    left = (acc | mix) ^ acc & 0x1B;
                    right = (spread + mix) * 833;
                    delta = left + right;
                    acc -= delta;
                }
            } else {
                // acc -= mix - acc sets acc to 2 * acc - mix.
                delta = mix - acc;
                acc -= delta;
            }

            // Subtracts two mixed terms: one built from acc + low and mix's byte-reversal, one
            // from spread's lowest set bit and its shift by low & 31.
            acc = acc - ((acc + low) * 523 ^ (Integer.reverseBytes(mix) ^ mix))
                    - ((Integer.lowestOneBit(spread) ^ spread) - (spread >>> (low & 0x1f)));
            int sum = spread + acc;
            mix += sum * 107 + sum;
            state = spread + ((low + spread) * 521 + (Integer.reverseBytes(acc) ^ acc));
            // As in scaleDoubles, the divisor is |mix| as a double plus one, so it is at least 1
            // and Integer.MIN_VALUE causes no overflow.
            result[i] = values[i] * (((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return result;
    }

    // Adds weights into 6 buckets; only the text length affects the result.
    public int[] countReversedCharBuckets(String text) {
        // Six counters start at zero and each of up to 64 loop passes adds 1..4 to one of them, so
        // the total lies between len and 4 * len.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 86158168;
        int mix = bits ^ 0x522AB58;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);

            // Three passes mixing acc with mix and state; state does not change inside this loop,
            // so seed + state is the same in each.
            for (int r = 0; r < 3; r++) {
                acc = acc ^ (mix ^ acc) - (mix >>> (state & 0x1f)) ^ (this.seed + state) * 633;
            }

            int spread = mix - ((mix ^ state) - acc * state);
            int next = acc - (spread * acc - (acc - state));
            acc = next - (((next | spread) ^ next & 0x1BC) + (state - spread));
            mix = spread + (state ^ acc ^ ((this.seed | spread) ^ spread & 0x166));
            // Clearing the sign bit keeps % 6 in 0..5; an unmasked -1 becomes 2147483647, whose
            // remainder by 6 is 1.
            buckets[((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7FFFFFFF) % 6] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Single pass over one int and the seed; two low bits of (86158481 + value) * 971 choose which
     * of weight or acc is replaced before the final fold.
     */
    public int twistInt(int value) {
        int mix = this.seed ^ value;
        int rev = Integer.reverse(mix);
        int acc = 86158481;
        int spread = mix - ((rev ^ 0x522AC91) + 86158481);
        int swapped = Integer.reverseBytes(this.seed) ^ 0x522AC91;
        int seedNow = this.seed;
        int weight = swapped ^ (spread + seedNow) * 429;
        // Parsed as spread ^ ((spread * spread) ^ (86158481 - spread)).
        int square = spread ^ (spread * spread ^ 86158481 - spread);
        int branch = (86158481 + value) * 971 & 3;
        int delta;

        if (branch != 0) {
            if (branch == 1) {
                // Parsed as (value | 0x522AC91) ^ 0x11.
                weight = (value | 0x522AC91) ^ 0x11;
            } else if (branch != 2) {
                // Only this branch changes acc from its start value.
                acc = 86158481 + (weight + weight) * 229;
            } else {
                delta = (0x522AC91 ^ seedNow) + (weight ^ 0x522AC91);
                weight ^= delta;
            }
        } else {
            delta = square - value - (weight ^ square);
            weight ^= delta;
        }

        // Unsigned shift by square & 31.
        int shifted = weight >>> (square & 0x1f);
        // Parsed as (rotateLeft(acc ^ (seedNow + acc), 21) - weight) ^ shifted.
        return Integer.rotateLeft(acc ^ seedNow + acc, 21) - weight ^ shifted;
    }

    // Scrambles the values, then insertion-sorts them (descending when the flag is set).
    public int[] sortShiftedInts(int[] values, boolean descending) {
        // Scrambles each value with state and acc carried forward, then sorts the scrambled
        // results; the original values are not returned.
        int state = this.seed;
        Integer.bitCount(state);
        int len;

        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }

        int[] result = new int[len];
        int acc = 86158149;

        for (int i = 0; i < len; i++) {
            int item = values[i];
            Integer.rotateLeft(state, this.seed & 0x1f);

            // Three passes in which state and acc update each other; the left shift of acc by its
            // own low five bits wraps.
            for (int r = 0; r < 3; r++) {
                state -= ((this.seed | acc) ^ acc & 0x74) + (acc + state);
                acc -= (acc << (acc & 0x1f)) + (state + state);
            }

            // Parsed as acc ^ item ^ (state - item).
            int spread = acc ^ item ^ state - item;
            int seedNow = this.seed;
            // Signed shift by seed & 31, which is 4 for the default seed.
            int shifted = state >> (seedNow & 0x1f);
            acc = (spread ^ (spread + state) * 417) + (seedNow ^ shifted);
            result[i] = Integer.rotateLeft(acc, 1) + shifted ^ state;
        }

        // Same stable insertion sort as the other sort methods; signed comparisons, and ties keep
        // their scrambled order.
        for (int i = 1; i < len; i++) {
            int key = result[i];
            int j = i - 1;

            while (j >= 0) {
                if (descending) {
                    if (result[j] >= key) {
                        break;
                    }
                } else {
                    if (result[j] <= key) {
                        break;
                    }
                }
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }

        return result;
    }

    /**
     * One byte out per byte in, first 32 at most, null as empty; mix, acc and weight carry across
     * bytes, and the key only affects the start value of mix.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 86158421;
        int weight = bits ^ 0x522AC55;
        int len;

        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }

        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            byte current = data[i];
            // current is the signed byte value, so (byte) 0x80 enters as -128.
            int spread = acc + ((mix + acc) * 199 ^ (acc + current) * 379);
            // Arithmetic shift by spread's own low five bits; a negative spread stays negative.
            mix = spread >> (spread & 0x1f);

            for (int r = 0; r < 2; r++) {
                // Two passes; weight ^ weight is zero, so each subtracts mix + current and adds
                // weight + r.
                spread = spread - (mix + current) + ((weight ^ weight) + (weight + r));
            }

            int seedNow = this.seed;
            // spread ^ spread is zero, so acc = spread - (weight + seedNow).
            acc = spread + ((spread ^ spread) - (weight + seedNow));

            if (((weight | weight) ^ weight & 0x258) > weight) {
                weight += weight - seedNow;
                acc ^= mix + mix - (Integer.lowestOneBit(acc) ^ weight);
            } else {
                // Signed shift by the byte's low five bits, so byte 33 shifts by 1.
                weight = acc >> (current & 0x1f);
            }

            // Parsed as (rotateLeft(acc, 26) + weight) ^ mix; the cast keeps the low byte.
            result[i] = (byte) (Integer.rotateLeft(acc, 26) + weight ^ mix);
        }

        return result;
    }

    // Splits the text into pieces at positions chosen by the mixing state.
    public List<String> splitChunks(String text) {
        // Reads the first 64 characters in order and cuts after any character where bit 1 of the
        // final value is clear; joined pieces rebuild that prefix, and null gives an empty list.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 86158211;
        int mix = bits ^ 0x522AB83;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char c = text.charAt(idx);
            state += Integer.bitCount(mix) ^ acc;
            // Two low bits of state rotated by its own low five bits choose the update; branch 0
            // leaves acc and state as they are.
            int branch = Integer.rotateRight(state, state & 0x1f) & 3;

            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            acc -= this.seed ^ state;
                        }
                    } else {
                        state += acc - state + (mix - this.seed);
                    }
                } else {
                    acc += mix & 0x8D ^ (mix | acc);
                }
            } else {
                Integer.rotateRight(state, c & 0x1f);
            }

            // acc | acc is acc, so the first term is acc ^ (acc & 0x3E5); the others subtract
            // (seed + state) * 125 and acc shifted unsigned by state & 31.
            mix = ((acc | acc) ^ acc & 0x3E5) - (this.seed + state) * 125 - (acc >>> (state & 0x1f));
            current = current.append(c);

            // Parsed as ((rotateLeft(acc, 1) + mix) ^ state) & 2.
            if (((Integer.rotateLeft(acc, 1) + mix ^ state) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks;
    }

    // Produces up to 64 longs derived from the count.
    public List<Long> longSequence(int count) {
        // count both sets the list length and seeds mix, so the elements of longSequence(3) need
        // not match the first three of longSequence(4).
        int mix = this.seed ^ count;
        int acc = Integer.reverseBytes(mix) ^ 0x522ACCB;
        List<Long> list = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 are capped at 64.
        int len = Math.min(64, Math.max(0, count));

        for (int i = 0; i < len; i++) {
            // acc ^ acc is zero, so acc loses mix rotated left by acc & 31.
            acc -= (acc ^ acc) + Integer.rotateLeft(mix, acc & 0x1f);
            int seedNow = this.seed;
            int base = 86158539 - seedNow;
            // len - 1 - i counts down to 0 at the last element: 2, 1, 0 for count 3.
            int spread = base + (base * acc - (len - 1 - i + acc) * 37);

            // The test is spread != 8; acc * seedNow - seedNow * acc is zero, so on that path mix
            // is set to spread.
            if (spread - 1 != 7) {
                mix = spread - (acc * seedNow - seedNow * acc);
            } else {
                mix = acc - 86158539;
            }

            // The high half holds (rotateLeft(86158539, 8) - acc) ^ mix; the low half is the
            // constant 86158539 masked to 32 bits, the same for every element.
            list.add(Long.valueOf((long) (Integer.rotateLeft(86158539, 8) - acc ^ mix) << 32 ^ 86158539 & 0xffffffffL));
        }

        return list;
    }

    // Runs the value through a fresh HashMixer5 first, then mixes it with the seed.
    public int mixIntChained(int value) {
        // A new HashMixer5 is created on every call and dropped afterwards; its mixInt result, not
        // value itself, is what the rest of the method mixes.
        int mixed = new HashMixer5().mixInt(value);
        int mix = this.seed ^ mixed;
        int weight = (Integer.reverseBytes(mix) ^ 0x522AE3F) - mix * mix;
        int spread = mix + (86158911 + mixed);

        if (86158911 + spread != spread) {
            // Parsed as spread ^ (spread * 86158911), then multiplied by the constant and
            // subtracted again with wraparound.
            int folded = spread ^ spread * 86158911;
            spread = folded - 86158911 * folded;
        } else {
            weight += this.seed ^ 0x522AE3F ^ 86158911 * weight;
        }

        // Parsed as weight + (spread - mixed - weight * weight) + (0x522AE3F ^ spread).
        int sum = weight + (spread - mixed - weight * weight) + (0x522AE3F ^ spread);
        int result = sum + (Integer.reverse(this.seed) ^ sum);
        int tail = spread + (86158911 * spread ^ (Integer.reverseBytes(result) ^ spread));
        // Parsed as (rotateLeft(86158911, 11) - result) ^ tail.
        return Integer.rotateLeft(86158911, 11) - result ^ tail;
    }

    // Counts trimmed strings, each suffixed with a hex digit derived from the mixing state.
    public Map<String, Integer> countTrimmedStrings(String[] texts) {
        // Each string's hashCode feeds the mixing, so the suffix depends on the text as well as on
        // its position; null strings use 0 in place of a hash.
        int state = this.seed;
        Integer.bitCount(state);
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();
        int acc = 86158627;

        for (int i = 0; i < count; i++) {
            String text = texts[i];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }

            // Four derived terms, each folded into weight by the loop below in index order.
            int[] parts = new int[4];
            int rotated = Integer.rotateLeft(state, this.seed & 0x1f);
            int spread = rotated + (Integer.rotateRight(acc, rotated & 0x1f) - (rotated >>> (state & 0x1f)));
            int weight = acc - (acc * spread - ((acc | state) ^ acc & 0x211));
            int sum = spread + state;
            parts[0] = sum * 29;
            // hash comes from String.hashCode, which is fixed by the characters, so equal strings
            // give equal terms here.
            parts[1] = (spread + hash) * 51;
            parts[2] = spread << (weight & 0x1f);
            parts[3] = spread >> (hash & 0x1f);

            for (int r = 0; r < 4; r++) {
                weight += (this.seed | state) ^ state & 0x2ED ^ (parts[r] + weight) * 427;
            }

            acc = spread - weight + sum;
            // Parsed as state -= rotateLeft(state, acc & 31) + (state - seed).
            state -= Integer.rotateLeft(state, acc & 0x1f) + (state - this.seed);

            int rounds = 3;
            // Three passes with next = 2, 1, 0; spread is overwritten each pass, so the last
            // pass's value, which shifts acc left by 0, is the one used in the key.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= this.seed + acc;
                spread = acc >>> (state & 0x1f) ^ acc << (next & 0x1f);
                rounds = next;
            }

            String original = texts[i];
            // The suffix is a 5-bit value in lowercase hex, "0" to "1f", appended to the trimmed
            // text; null becomes the empty string first.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 14) - spread ^ state) & 0x1f);
            // get-then-put adds one to an existing count or starts at 1, and the LinkedHashMap
            // keeps first-seen order.
            Integer existing = counter.get(key);
            int newCount = 1;
            if (existing != null) {
                newCount = 1 + existing.intValue();
            }
            counter.put(key, newCount);
        }

        return counter;
    }

    /**
     * One output byte per input byte, first 32 at most, null as empty; mix and acc carry across
     * bytes, starting from key ^ seed.
     */
    public byte[] foldBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int acc = 0x522ADD9 ^ Integer.reverseBytes(mix);
        int len;

        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }

        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            byte current = data[i];
            // Parsed as (acc + acc) * 663 with wraparound.
            int doubled = (acc + acc) * 663;
            int seedNow = this.seed;
            // Parsed as mix - ((seedNow | doubled) ^ (doubled & 0x269) ^ ((mix + seedNow) * 389)).
            int spread = mix - ((seedNow | doubled) ^ doubled & 0x269 ^ (mix + seedNow) * 389);
            int square = spread * spread;
            // spread - (square + spread) cancels spread, so mix becomes -square with wraparound.
            mix = spread - (square + spread);
            // current is the signed byte, sign-extended before the XOR with square.
            acc = square - (Integer.rotateRight(mix, square & 0x1f) - (current ^ square));
            Integer.rotateRight(acc, this.seed & 0x1f);

            // Two passes; each XORs acc with a value that depends on acc itself, so the passes
            // differ.
            for (int r = 0; r < 2; r++) {
                acc ^= (mix ^ acc) - ((doubled | acc) ^ doubled & 0x31B);
            }

            // Parsed as (rotateLeft(doubled, 30) - acc) ^ mix, cast to keep the low byte.
            result[i] = (byte) (Integer.rotateLeft(doubled, 30) - acc ^ mix);
        }

        return result;
    }

    // Produces one mixed value per input; only the input count affects the result.
    public int[] rotateInts(int[] values) {
        // state, acc and mix carry across positions; the output length matches the input, capped
        // at 32, and null gives an empty array.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 86158041;
        int mix = swapped ^ 0x522AAD9;
        int len;

        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }

        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            Integer.rotateLeft(state, values[i] & 0x1f);

            // Two passes, each adding reverse(state) ^ state ^ ((mix + acc) * 345) to state.
            for (int r = 0; r < 2; r++) {
                state += Integer.reverse(state) ^ state ^ (mix + acc) * 345;
            }

            state += mix * state;
            int shifted = mix >> (state & 0x1f);
            // Parsed as shifted ^ (rotateRight(shifted, shifted & 31) + (state + mix)).
            acc = shifted ^ Integer.rotateRight(shifted, shifted & 0x1f) + (state + mix);
            result[i] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
        }

        return result;
    }

    // Hashes the longs from the last one to the first.
    public long hashLongsReversed(long[] input) {
        // Only the first 32 longs are read, from index len - 1 down to 0; each is folded to an int
        // by XORing its halves.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 86158037;
        int mix = reversed ^ 0x522AAD5;
        int len;

        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }

        for (int i = 0; i < len; i++) {
            long value = input[len - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            // Parsed as state + ((acc * mix) ^ (mix * folded)).
            int spread = state + (acc * mix ^ mix * folded);
            acc = mix * mix;
            // Parsed as spread ^ (mix ^ spread ^ (seed + acc)), so spread cancels and state
            // becomes mix ^ (seed + acc).
            state = spread ^ (mix ^ spread ^ this.seed + acc);

            // Three passes in which acc and mix feed each other.
            for (int r = 0; r < 3; r++) {
                acc ^= state * acc;
                mix -= mix ^ acc;
            }

            // Parsed as (acc >> (acc & 31)) & 3, with an arithmetic shift.
            int branch = acc >> (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= state - acc;
                } else {
                    acc -= state - state + (acc >> (this.seed & 0x1f));
                }
            } else {
                // Parsed as (acc | folded) ^ (acc & 0xD5).
                state = (acc | folded) ^ acc & 0xD5;
            }
        }

        // Same packing as hashLongs: the fold in the high half, unsigned acc in the low half.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * One output byte per input byte, first 32 at most, null as empty; key ^ seed starts mix, and
     * acc, mix and weight carry across bytes.
     */
    public byte[] twistBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 86158438;
        int weight = reversed ^ 0x522AC66;
        int len;

        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }

        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            byte current = data[i];
            // Parsed as weight ^ ((bitCount(mix) ^ acc) - weight * current), with current the
            // signed byte.
            int spread = weight ^ (Integer.bitCount(mix) ^ acc) - weight * current;
            int seedNow = this.seed;
            // Parsed as acc ^= ((acc | current) ^ (acc & 0x24B)) + spread * seedNow.
            acc ^= ((acc | current) ^ acc & 0x24B) + spread * seedNow;
            int shift = spread & 0x1f;

            // Signed compare of spread shifted left by its own low five bits against spread;
            // spread 1 shifts by 1 to 2, which is greater.
            if (spread << shift > spread) {
                acc += mix + acc;
                spread = ((seedNow | acc) ^ acc & 0x3E2) - (spread >> shift);
            } else {
                mix -= (mix + spread) * 455;
            }

            weight = spread ^ ((mix | current) ^ mix & 0x113) - (Integer.reverseBytes(spread) ^ mix);

            // Four passes; the signed test against r depends on acc rotated by weight, and the
            // first branch changes weight, so later tests can differ.
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateRight(acc, weight & 0x1f) > r) {
                    // acc ^ acc is zero, so weight becomes weight * acc.
                    weight = weight * acc - (acc ^ acc);
                } else {
                    mix ^= (weight | acc) ^ weight & 0x269;
                }
            }

            // Parsed as highestOneBit(mix) ^ weight ^ (current * acc).
            mix = Integer.highestOneBit(mix) ^ weight ^ current * acc;
            result[i] = (byte) (Integer.rotateLeft(acc, 2) ^ mix ^ weight);
        }

        return result;
    }

    /**
     * Scrambles one int with the seed in a fixed sequence of steps and loops; no state survives
     * between calls.
     */
    public int scrambleInt(int value) {
        int mix = this.seed ^ value;
        int swapped = Integer.reverseBytes(mix) ^ 0x522AD67;
        // Parsed as mix ^ ((swapped << (swapped & 31)) - ((0x522AD67 | value) ^ 0x67)).
        int spread = mix ^ (swapped << (swapped & 0x1f)) - ((0x522AD67 | value) ^ 0x67);
        // Parsed as 0x522AD67 ^ (spread + swapped).
        int acc = 0x522AD67 ^ spread + swapped;

        for (int r = 0; r < 2; r++) {
            // Each pass sets spread to 2 * spread + 3 * swapped with wraparound; spread 1 and
            // swapped 1 become 5, then 13.
            spread = spread + (swapped + spread) + (swapped + swapped);
        }

        // Parsed as (swapped - value) ^ ((spread + spread) * 927).
        int weight = swapped - value ^ (spread + spread) * 927;

        for (int r = 0; r < 3; r++) {
            int combined = acc | swapped;
            // Parsed as ((acc & 0x225) ^ (acc | swapped)) >= weight, signed.
            if ((acc & 0x225 ^ combined) >= weight) {
                // Parsed as acc ^= (acc + weight) ^ (weight - seed).
                acc ^= acc + weight ^ weight - this.seed;
            } else {
                weight = acc & 0x375 ^ combined;
            }
        }

        // weight ^ weight is zero, so this is weight ^ (rotateLeft(highestOneBit(seed) ^ acc ^
        // ((acc + seed) * 49), 12) - swapped).
        return weight ^ Integer.rotateLeft(Integer.highestOneBit(this.seed) ^ acc ^ (acc + this.seed) * 49, 12) - (swapped - (weight ^ weight));
    }

    // Counts trimmed strings, each suffixed with a hex digit derived from the mixing state.
    public Map<String, Integer> tallyStrings(String[] texts) {
        // Each string's hashCode takes part in the suffix, and acc and mix carry from string to
        // string; null strings use hash 0 and count under the bare suffix.
        int bits = Integer.bitCount(this.seed);
        int acc = 86158517;
        int mix = bits ^ 0x522ACB5;
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String text = texts[i];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }

            int weight = (acc | acc) ^ acc & 0xFA;
            // Each pass sets mix to -acc, since mix - (mix + acc) cancels mix and acc does not
            // change inside this loop.
            for (int r = 0; r < 4; r++) {
                mix -= mix + acc;
                weight ^= mix ^ r;
            }

            // mix | mix is mix, so spread is acc + ((mix & 0x2C) ^ mix).
            int combined = mix | mix;
            int spread = acc + (mix & 0x2C ^ combined);
            int folded = weight + mix * spread;
            // Two low bits of seed * mix pick how spread or folded is adjusted; 1, 2 and 3 each
            // build left and right and set spread to their difference, while 0 folds the hash into
            // folded.
            int branch = this.seed * mix & 3;
            int newCount = 1;

            if (branch != 0) {
                int left;
                int right;
                if (branch != 1) {
                    if (branch != 2) {
                        left = Integer.lowestOneBit(folded) ^ spread;
                        right = spread << (folded & 0x1f);
                    } else {
                        left = folded - mix;
                        right = spread ^ Integer.highestOneBit(folded);
                    }
                } else {
                    left = combined ^ mix & 0x257;
                    right = spread >>> (spread & 0x1f);
                }
                spread = left - right;
            } else {
                folded ^= mix - mix - (spread ^ hash);
            }

            // Parsed as spread - rotateRight(spread, hash & 31); acc carries to the next string.
            acc = spread - Integer.rotateRight(spread, hash & 0x1f);
            String original = texts[i];
            // The suffix is a value 0..31 in lowercase hex appended after the trimmed text, so "x"
            // may become "x7" or "x1c".
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 24) ^ folded ^ mix) & 0x1f);
            Integer existing = counter.get(key);
            if (existing != null) {
                newCount = 1 + existing.intValue();
            }
            counter.put(key, newCount);
        }

        return counter;
    }
}
