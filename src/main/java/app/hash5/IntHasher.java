/*
 * Turns arrays, strings, int matrices, maps and single ints into seeded derived values: hashes,
 * mixed ints, bytes, printable strings, sorted arrays, labelled counts, buckets and chunk lists.
 * Each method builds its own local state from the seed field and fixed constants, walks a bounded
 * number of input items while updating that state with wrapping int arithmetic, and derives each
 * output from the state. No method writes a field, so calls do not affect each other and their
 * order does not matter. Null arrays, strings and maps are read as empty. One method first passes
 * its input through HashMixer2.
 */
package app.hash5;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash82.HashMixer2;

/**
 * Seeded mixing functions over bounded inputs: at most 32 array elements,
 * 64 characters of a string, 16x16 matrix cells and 64 generated values.
 */
public final class IntHasher {
    /**
     * Local variables and parameters named key in the sort and byte methods shadow this field, so
     * inside those methods key means the local value.
     */
    public final long key = 608630572L;
    /**
     * Every method reads this value when it starts its state and again inside its loops. The field
     * is public and mutable, so assigning it changes the results of all later calls.
     */
    public int seed = 125865;

    /**
     * Hashes up to the first 64 characters under both the caller's seed and the field seed. The
     * parameter shadows the field, so y starts as their XOR. A null string hashes like an empty
     * one and returns the value built from the starting state alone.
     */
    public int hashStringSeeded(String s, int seed) {
        int y = seed ^ this.seed;
        int reversed = Integer.reverse(y);
        int x = 608631479;
        int z = reversed ^ 0x2446fab7;
        String src = (s == null) ? "" : s;
        int limit = Math.min(src.length(), 64);

        for (int i = 0; i < limit; ++i) {
            char ch = src.charAt(i);
            // In Java & binds tighter than ^, and ^ binds looser than + and -, so (x | y) ^ x &
            // 0x273 means (x | y) ^ (x & 0x273). Every similar mask expression in this class reads
            // the same way.
            int t = y - (((x | y) ^ x & 0x273) + (y + ch));
            y = t - (((x | x) ^ x & 0xb5) - (x - t));
            x += x - this.seed ^ x + z;
            z -= Integer.reverseBytes(ch) ^ y;
            // The body runs twice, with r equal to 1 and then 0, because r is tested before it is
            // decremented. z *= r multiplies by those values.
            for (int r = 2; r-- > 0;) {
                if (Integer.rotateLeft(z, this.seed & 0x1f) >= y) {
                    x = x + y - (x >>> (z & 0x1f));
                } else {
                    z *= r;
                }
            }
        }
        // The rotation binds before ^, so the result is rotateLeft(x, 9) ^ y ^ z. All arithmetic
        // above wraps modulo 2^32 and never throws.
        return Integer.rotateLeft(x, 9) ^ y ^ z;
    }

    /**
     * Derives one value per kept element and returns those derived values sorted, not the inputs;
     * desc true gives descending order. A null or empty array returns a new zero-length array.
     */
    public int[] sortIntArray(int[] arr, boolean desc) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int x = 608631315;
        int y = bits ^ 0x2446fa13;
        // Caps the count at 32, so elements past index 31 never affect the result.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            int t = mix ^ ((this.seed | y) ^ y & 0x20);
            mix = t ^ t;
            y = (y ^ v ^ (Integer.bitCount(v) ^ mix)) + x ^ mix - mix;
            x = x >> (x & 0x1f) ^ (this.seed + mix) * 729;
            for (int j = 0; j < 2; ++j) {
                mix -= y >>> (v & 0x1f);
                x += x - mix - x * mix;
            }
            // Operator precedence makes this (rotateLeft(x, 14) + y) ^ mix.
            out[i] = Integer.rotateLeft(x, 14) + y ^ mix;
        }
        // In-place insertion sort: each key shifts the larger earlier values (smaller ones for
        // desc) one slot right. Strict comparisons keep equal values in their order. Ascending
        // example [3, 1, 2]: key 1 shifts 3 to give [1, 3, 2], then key 2 shifts 3 to give [1, 2,
        // 3].
        for (int i = 1; i < len; ++i) {
            // This local key shadows the long field of the same name.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                --j;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to a derived int in input order. x, y and mix carry over
     * between elements, so out[i] depends on element i and on every earlier element.
     */
    public int[] mixIntArray(int[] arr) {
        int mix = this.seed;
        int swapped = Integer.reverseBytes(mix);
        int x = 608630741;
        int y = swapped ^ 0x2446f7d5;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            // Two passes stir x and mix from x and the seed alone, before the element is folded
            // in.
            for (int j = 0; j < 2; ++j) {
                mix = Integer.rotateRight(x, this.seed & 0x1f) + (x + x) * 41;
                x ^= mix + x;
            }
            mix ^= y;
            y -= mix ^ v;
            x = (x ^ (Integer.bitCount(this.seed) ^ x) + (x ^ v)) - (v * y ^ ((y | mix) ^ y & 0x29));
            out[i] = Integer.rotateLeft(x, 28) + y ^ mix;
        }
        return out;
    }

    /**
     * Maps the first 32 elements in order. The starting y comes from the bit-reversed seed, and
     * each element is folded into t before a three-pass round.
     */
    public int[] scrambleInts(int[] arr) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int x = 608631534;
        int y = reversed ^ 0x2446faee;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            int t = Integer.rotateRight(mix, v & 0x1f)
                    + (x - (((mix | mix) ^ mix & 0x352) + mix * x) + v ^ Integer.reverse(y));
            mix += t + y;
            x = t - (y + y) * 749;
            // The do-while body runs three times, with r at 3, 2 and 1, because the decrement
            // happens in the test after each pass.
            int r = 3;
            do {
                // << binds before ^, so this is mix ^ x ^ (x << (seed & 0x1f)).
                mix = mix ^ x ^ x << (this.seed & 0x1f);
                x += (mix + x) * 5 + (y + mix);
            } while (--r > 0);
            out[i] = Integer.rotateLeft(x, 10) ^ mix ^ y;
        }
        return out;
    }

    /**
     * Counts labels built from the first 32 strings. Each label is the trimmed string (null
     * becomes empty) plus a hex suffix from 0 to 1f taken from the running state. The suffix
     * depends on position and on earlier strings, so equal strings may be counted under different
     * labels.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int mix = this.seed;
        int x = 0x2446f7e7 ^ Integer.reverseBytes(mix);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; ++i) {
            String s = arr[i];
            // A null entry adds hash 0 to the state and an empty base to its label.
            int sh = (s == null) ? 0 : s.hashCode();
            int m = mix | mix;
            int t = x * x ^ (mix & 0x4c ^ m);
            x = x + (x - mix) - (m ^ mix & 0x81);
            int base = this.seed;
            // mix - base wraps on overflow, so this branch is not a plain magnitude comparison of
            // mix and base.
            if (mix - base > 9) {
                x -= mix * base + (mix + t) * 995;
                mix += t >>> (base & 0x1f);
            } else {
                t ^= mix >> (sh & 0x1f);
            }
            // Parsed as (x * sh) & 3, a selector from 0 to 3; each value has its own branch.
            int sel = x * sh & 3;
            if (sel == 0) {
                t ^= (sh ^ x) - Integer.rotateLeft(mix, base & 0x1f);
            } else if (sel == 1) {
                mix = mix + sh ^ ((x | sh) ^ x & 0x273);
            } else if (sel == 2) {
                t = (t ^ mix) - (t - x);
            } else {
                x -= x ^ x;
            }
            String s2 = arr[i];
            // The suffix is toHexString of a 5-bit value, so one or two lowercase digits: " ab "
            // with value 26 becomes "ab1a". Different strings can produce the same label, such as
            // "a" with suffix "11" and "a1" with suffix "1".
            String msg = ((s2 == null) ? "" : s2.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 23) + x ^ mix) & 0x1f);
            // Insert or increment: the first occurrence stores 1 and each repeat adds 1. The
            // LinkedHashMap keeps labels in first-seen order.
            Integer prev = out.get(msg);
            out.put(msg, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a 64-bit hash, visiting them from the last kept element back to
     * the first. A null or empty array returns the value built from the starting state.
     */
    public long hashLongArray(long[] arr) {
        int mix = this.seed;
        int swapped = Integer.reverseBytes(mix);
        int x = 608631393;
        int y = swapped ^ 0x2446fa61;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; ++i) {
            // Reverse walk: with 5 elements, i = 0 reads index 4 and i = 4 reads index 0.
            long v = arr[len - 1 - i];
            // >>> binds before ^, so the high 32 bits are XORed onto the low 32 bits, and the cast
            // keeps that low word.
            int h = (int) (v ^ v >>> 32);
            int t = Integer.bitCount(x) ^ mix;
            int base = this.seed;
            mix ^= t ^ mix - base;
            x += (y << (base & 0x1f)) + (x + y);
            int u = y ^ ((y | base) ^ y & 0x3c3) - (x + h);
            y = u + (((mix | u) ^ mix & 0x28) + (mix + x) * 635);
            // Selector from 0 to 3. Selector 1 updates y and skips the final mix update through
            // continue. Selectors 2 and 3 compute delta from x and y. Selector 0 first subtracts
            // the seed from mix and uses x - h.
            int sel = Integer.rotateRight(mix, base & 0x1f) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    int sh = x & 0x1f;
                    y -= mix >> sh ^ Integer.rotateLeft(x, sh);
                    continue;
                }
                delta = (Integer.bitCount(x) ^ y) - (Integer.reverse(y) ^ mix);
            } else {
                mix -= this.seed;
                delta = x - h;
            }
            mix += delta;
        }
        // Packs two ints into one long: the cast and << 32 put (rotateLeft(x, 25) + y) ^ mix in
        // the high half, and x & 0xffffffffL, evaluated before ^, zero-extends x into the low
        // half. Without the mask a negative x would sign-extend and flip every high bit.
        return (long) (Integer.rotateLeft(x, 25) + y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces between 0 and 64 longs: bits is clamped to that range, so -3 gives an empty list
     * and 100 gives 64. bits also seeds y, so each count gets its own sequence.
     */
    public List<Long> generateLongsFromBits(int bits) {
        int y = Integer.reverse(this.seed ^ bits) ^ 0x2446fa8c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, bits));

        for (int i = 0; i < limit; ++i) {
            int[] masks = new int[2];
            // idx counts down from limit - 1 to 0 and feeds both the masks and mid.
            int idx = limit - 1 - i;
            int cur = (0x2446fa8c | y) ^ 0x284;
            masks[0] = cur - idx;
            masks[1] = Integer.highestOneBit(idx) ^ 0x2446fa8c;
            for (int j = 0; j < 2; ++j) {
                cur ^= Integer.rotateLeft(608631436, masks[j] & 0x1f) + Integer.rotateRight(cur, y & 0x1f);
            }
            int mid = (y + cur) * 187 ^ (idx ^ cur);
            y = Integer.lowestOneBit(mid) ^ 0x2446fa8c;
            // & binds before ^, so the low half of every element is the constant 608631436 &
            // 0xffffffffL. Only the high half, mid ^ (rotateLeft(608631436, 16) + y), varies.
            out.add(Long.valueOf((long) (mid ^ Integer.rotateLeft(608631436, 16) + y) << 32 ^ 608631436 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Per-element mixer over the first 32 ints, with output in input order. Each element is folded
     * into mix through its lowest set bit and into y through its bit reversal.
     */
    public int[] transformInts(int[] arr) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int x = 608631192;
        int y = reversed ^ 0x2446f998;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            int t = y ^ ((this.seed | x) ^ x & 0x3b6) + (x - x);
            // Runs three times, with r at 2, 1 and 0 inside the body; x gains those values.
            for (int r = 3; r-- > 0;) {
                mix -= (Integer.reverse(mix) ^ mix) + Integer.rotateRight(x, mix & 0x1f);
                x += r;
            }
            // The shift is the low five bits of x itself, from 0 to 31.
            x ^= x << (x & 0x1f);
            int low = Integer.lowestOneBit(v) ^ mix;
            mix = Integer.rotateLeft(mix, this.seed & 0x1f) ^ low;
            y = (t ^ Integer.reverse(v)) - (v + x) * 695;
            out[i] = Integer.rotateLeft(x, 26) + y ^ mix;
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 bytes, from a state started by key ^ seed; the
     * key parameter shadows the long field. State carries over between bytes, so each output
     * depends on the key, the seed, its own byte and the earlier bytes.
     */
    public byte[] encryptBytes(byte[] arr, int key) {
        int y = key ^ this.seed;
        int swapped = Integer.reverseBytes(y);
        int x = 608630867;
        int z = swapped ^ 0x2446f853;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; ++i) {
            byte v = arr[i];
            int base = this.seed;
            int t = y - ((base | y) ^ y & 0x8c ^ ((y | base) ^ y & 0x2db));
            for (int j = 0; j < 4; ++j) {
                x ^= x * t - (x + x);
                t -= t + t + (this.seed ^ x);
            }
            // The byte is sign-extended to int, yet v & 0x1f still gives a shift from 0 to 31:
            // byte -1 gives 31.
            int u = t + ((x >>> (v & 0x1f)) + (x >>> (x & 0x1f)));
            int w = z ^ x * u;
            Integer.highestOneBit(this.seed);
            for (int j = 0; j < 2; ++j) {
                x ^= Integer.rotateRight(w, x & 0x1f);
            }
            z = w - (v + x) * 699;
            y = u ^ u;
            // The cast keeps only the low 8 bits of (rotateLeft(x, 12) - z) ^ y.
            out[i] = (byte) (Integer.rotateLeft(x, 12) - z ^ y);
        }
        return out;
    }

    /**
     * Fills one slot for each kept element, up to 32, from the running state and returns the slots
     * insertion-sorted, ascending unless desc is true.
     */
    public int[] sortIntsMixed(int[] arr, boolean desc) {
        int mix = this.seed;
        Integer.reverseBytes(mix);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int x = 608631152;

        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            int base = this.seed;
            int t = mix + base ^ x * mix;
            mix += (x + x) * 963;
            x ^= Integer.rotateRight(t, base & 0x1f) + (mix ^ t);
            int r = 3;
            do {
                int now = this.seed;
                // The trailing ^ is evaluated last: t = (t + (...)) ^ rotateLeft(x, x & 0x1f).
                t = t + ((t + now) * 317 + Integer.rotateLeft(x, now & 0x1f)) ^ Integer.rotateLeft(x, x & 0x1f);
            } while (--r > 0);
            out[i] = Integer.rotateLeft(x, 21) ^ mix ^ t;
        }
        // The same stable insertion sort as in sortIntArray.
        for (int i = 1; i < len; ++i) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                --j;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps one int to another through a fixed series of wrapping steps keyed by the seed. The loop
     * count is fixed, so the cost does not depend on v.
     */
    public int mixInt(int v) {
        int y = this.seed ^ v;
        int z = Integer.reverseBytes(y) ^ 0x2446f859;
        int t = z + ((Integer.bitCount(y) ^ z) + (v + 608630873));
        int u = (t + y ^ t) + (Integer.bitCount(608630873) ^ y);
        int w = y + (u - this.seed + y * u) + 608630873 - (Integer.lowestOneBit(608630873) ^ 0x2446f859);
        int r = 3;
        int last;
        do {
            last = Integer.reverseBytes(this.seed) ^ u;
            // The do-while runs with r at 3, 2 and 1, so highestOneBit(r) is 2, 2 and then 1; last
            // keeps the value from the final pass.
            u ^= u * r ^ (Integer.highestOneBit(r) ^ w);
        } while (--r > 0);
        // Parsed as w ^ (rotateLeft(last, 14) + u).
        return w ^ Integer.rotateLeft(last, 14) + u;
    }

    /**
     * Counts trimmed-string labels with a 0 to 1f hex suffix in first-seen order, like
     * countTrimmedStrings but with its own state updates.
     */
    public Map<String, Integer> countStringsMixed(String[] arr) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int x = 608630691;
        int y = reversed ^ 0x2446f7a3;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; ++i) {
            String s = arr[i];
            int sh = (s == null) ? 0 : s.hashCode();
            x ^= (x ^ sh) - (y ^ y);
            int t = y ^ Integer.rotateRight(mix, this.seed & 0x1f) + (x + sh);
            mix = Integer.rotateRight(t, mix & 0x1f) ^ x >> (t & 0x1f);
            y = (t + x) * 613 - (mix - x);
            // (mix + sh) * 247 can overflow to a negative value, so the branch taken depends on
            // wrap-around, not on size alone.
            if ((mix + sh) * 247 < mix) {
                int u = mix - (x - sh);
                mix = u - (x * x ^ (u + x) * 655);
            } else {
                y -= (mix >> (x & 0x1f)) - (x + x);
            }
            // The body runs exactly once, because r is 1 when tested and 0 inside.
            for (int r = 1; r-- > 0;) {
                int w = (mix + y) * 223 ^ mix * sh;
                mix = w - w;
            }
            String s2 = arr[i];
            String msg = ((s2 == null) ? "" : s2.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 5) - y ^ mix) & 0x1f);
            Integer count = out.get(msg);
            out.put(msg, (count == null) ? 1 : (count + 1));
        }
        return out;
    }

    /**
     * Sorts the first 32 values into buckets keyed 0 to 9, walking from the last kept element back
     * to the first. Each stored entry is the input XOR the current y, not the input itself. Keys
     * appear in the order their first entry arrived.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo(int[] arr) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int x = 608631464;
        int y = bits ^ 0x2446faa8;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < len; ++i) {
            int v = arr[len - 1 - i];
            int[] shifts = new int[3];
            int t = y + (y * x ^ mix * x) - (mix - mix);
            y = (Integer.bitCount(x) ^ t) - (t + t) * 855;
            shifts[0] = mix << (x & 0x1f);
            shifts[1] = y >> (mix & 0x1f);
            shifts[2] = (this.seed | mix) ^ mix & 0x88;
            for (int j = 0; j < 3; ++j) {
                y -= (x ^ x) + (mix << (shifts[j] & 0x1f));
            }
            int base = this.seed;
            mix ^= ((y | base) ^ y & 0x1e4) + ((base | mix) ^ mix & 0x74);
            int r = 4;
            do {
                // Four passes, with r at 4, 3, 2 and 1. Each pass updates x, or updates y when x
                // rotated by its own low five bits equals mix.
                if (Integer.rotateLeft(x, x & 0x1f) != mix) {
                    x -= (this.seed + x) * 703 ^ mix + x;
                } else {
                    y ^= (this.seed + y) * 685;
                }
            } while (--r > 0);
            x = mix - this.seed;
            // Clearing the sign bit before % 10 keeps the key between 0 and 9. Without it a
            // negative operand gives a negative remainder, since -7 % 10 is -7 in Java.
            int bucket = ((Integer.rotateLeft(x, 20) ^ mix ^ y) & 0x7fffffff) % 10;
            // Creates a bucket list on first use; later values append in visiting order.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return out;
    }

    /**
     * Single-int mixer: three rounds derive y from z and the seed, a selector from 0 to 3 picks
     * one adjustment, and the result combines y, w and z.
     */
    public int mixIntBits(int v) {
        int y = v ^ this.seed;
        // XOR is associative and self-cancelling, so the two 0x2446fabb terms cancel and z equals
        // bitCount(y) ^ y.
        int z = Integer.bitCount(y) ^ 0x2446fabb ^ (0x2446fabb ^ y);

        for (int i = 0; i < 3; ++i) {
            int t = (Integer.reverseBytes(this.seed) ^ z) + Integer.rotateRight(z, this.seed & 0x1f);
            y = t + (608631483 << (z & 0x1f) ^ (t ^ t));
        }
        int zero = y - y;
        int w = 608631483 + z + zero;
        // y | y is y, so this is (y ^ (y & 0x365)) & 3, a selector from 0 to 3 with a branch for
        // each value.
        int sel = ((y | y) ^ y & 0x365) & 3;
        if (sel == 0) {
            z -= Integer.rotateLeft(w, z & 0x1f);
        } else if (sel == 1) {
            int t = (this.seed | y) ^ y & 0x3ad;
            y ^= t;
        } else if (sel == 2) {
            int base = this.seed;
            w -= (w ^ base) - (base ^ z);
        } else if (sel == 3) {
            int t = (Integer.lowestOneBit(z) ^ w) - Integer.rotateLeft(y, z & 0x1f);
            y ^= t;
        } else {
            z ^= zero ^ this.seed * z;
        }
        return y ^ Integer.rotateLeft(w, 7) + z;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive chunks whose ends come from the
     * seeded state; joining the chunks gives that prefix back. A null or empty string gives an
     * empty list.
     */
    public List<String> splitStringChunks(String s) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int x = 608630738;
        int y = reversed ^ 0x2446f7d2;
        String src = (s == null) ? "" : s;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char ch = src.charAt(i);
            int t = y - ((Integer.reverseBytes(y) ^ x) + Integer.rotateRight(x, y & 0x1f));
            mix -= (t | t) ^ t & 0x1e0;
            x = Integer.rotateRight(t, t & 0x1f);
            for (int j = 0; j < 2; ++j) {
                x ^= t * mix;
                mix = Integer.rotateLeft(x, mix & 0x1f);
            }
            y = t - this.seed * t;
            int r = 2;
            do {
                x ^= x ^ y;
                mix ^= y + mix + (this.seed + mix) * 793;
            } while (--r > 0);
            cur.append(ch);
            // Closes the chunk after this character when bit 1 of the mixed value is 0. The
            // character is appended before the test, so no chunk is ever empty.
            if (((Integer.rotateLeft(x, 20) ^ mix ^ y) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk. It is skipped when the last character already closed a
        // chunk, so no empty string is added.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Derives one value for each of up to 32 elements and returns them selection-sorted,
     * descending when desc is true.
     */
    public int[] selectionSortInts(int[] arr, boolean desc) {
        int mix = this.seed;
        int x = Integer.reverseBytes(mix) ^ 0x2446f836;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            int t = x ^ (Integer.highestOneBit(v) ^ 0x2446f836) ^ (Integer.lowestOneBit(this.seed) ^ 0x2446f836);
            Integer.rotateRight(mix, 22);
            for (int j = 0; j < 3; ++j) {
                mix *= t;
            }
            // Grouped as (mix + (...)) ^ (608630838 >>> (v & 0x1f)), so the constant is shifted by
            // the element's low five bits.
            mix = mix + ((0x2446f836 ^ mix) + (t ^ Integer.reverseBytes(mix))) ^ 608630838 >>> (v & 0x1f);
            x = (mix | v) ^ mix & 0x1ad;
            out[i] = Integer.rotateLeft(608630838, 24) ^ mix ^ x;
        }
        // Selection sort: for each slot i, finds the smallest of out[i..len-1] (the largest for
        // desc) and swaps it in; when idx stays i the swap changes nothing. Descending example [5,
        // 2, 9]: slot 0 takes 9 to give [9, 2, 5], then slot 1 takes 5 to give [9, 5, 2].
        for (int i = 0; i < len; ++i) {
            int idx = i;
            for (int j = i + 1; j < len; ++j) {
                if (desc ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Produces between 0 and 64 longs, as bits is clamped to that range. Each long holds mixed
     * state in its high half and x, zero-extended, in its low half.
     */
    public List<Long> generateLongsFromInt(int bits) {
        int y = this.seed ^ bits;
        int swapped = Integer.reverseBytes(y);
        int x = 608631495;
        int z = swapped ^ 0x2446fac7;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, bits));

        for (int i = 0; i < limit; ++i) {
            int t = z - (Integer.rotateRight(z, y & 0x1f) + (z + x));
            int u = t ^ ((t | y) ^ t & 0xa ^ x + y);
            int w = u - (y * y + (u + u) * 539);
            // Two passes, with r at 1 and then 0; each pass updates x from y.
            for (int r = 2; r-- > 0;) {
                w = (w ^ w) + (x ^ x);
                x -= y - x;
            }
            z = w ^ y - y;
            for (int j = 0; j < 2; ++j) {
                // The shift is seed & 0x1f; with the initial seed 125865 it is 9.
                z ^= z << (this.seed & 0x1f);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 23) ^ y ^ z) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds a string as long as the kept prefix (at most 64) by reading it from the last
     * character to the first. Each output character comes from the state, not copied from the
     * input.
     */
    public String reverseStringMixed(String s) {
        int mix = this.seed;
        int swapped = Integer.reverseBytes(mix);
        int x = 608631290;
        int y = swapped ^ 0x2446f9fa;
        String src = (s == null) ? "" : s;
        int limit = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char ch = src.charAt(limit - 1 - i);
            int t = x ^ (mix ^ ch) + (Integer.highestOneBit(y ^ (Integer.lowestOneBit(this.seed) ^ mix)) ^ x);
            int u = mix ^ t;
            int base = this.seed;
            y = u + (u + base - (mix << (base & 0x1f)));
            if (((y | ch) ^ y & 0x3a1) <= ch) {
                x = y - t - Integer.rotateRight(mix, mix & 0x1f);
                mix = x >> (ch & 0x1f);
            } else {
                x = t ^ y * t - (mix - ch);
            }
            for (int r = 4; r-- > 0;) {
                int w = x ^ mix * mix + (Integer.reverse(y) ^ mix);
                x = w + (mix * y + (w - this.seed));
            }
            mix -= mix - y - ((this.seed | x) ^ x & 0x2b5);
            // The low six bits plus 32 give a code from 32 to 95, so 0 becomes a space and 63
            // becomes '_'. Every output character is therefore printable ASCII.
            sb.append((char) (((Integer.rotateLeft(x, 18) ^ mix ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes v through scrambleInt on a new HashMixer2 instance, then mixes that value with the
     * seed in a fixed series of steps. The result therefore also depends on what that method
     * returns.
     */
    public int mixIntWithScrambler(int v) {
        int scrambled = (new HashMixer2()).scrambleInt(v);
        int y = this.seed ^ scrambled;
        Integer.bitCount(y);
        int base = this.seed;
        int t = y ^ scrambled ^ ((y | base) ^ y & 0x2d5);
        int u = base + t;
        int w = y - (t - scrambled);
        // Parsed as (rotateLeft(u + ((w ^ 1) - (u + u) * 935), 12) + t) ^ w.
        return Integer.rotateLeft(u + ((w ^ 1) - (u + u) * 935), 12) + t ^ w;
    }

    /**
     * Walks at most 16 rows and 16 columns per row, skipping null rows and reading each row from
     * its last kept column to its first. Rows may differ in length.
     */
    public long hashIntMatrix(int[][] mat) {
        int mix = this.seed;
        int x = Integer.reverse(mix) ^ 0x2446f9b9;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; ++i) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; ++j) {
                // cols - 1 - j runs from cols - 1 down to 0, so a row of length 20 uses columns 15
                // down to 0.
                int cell = mat[i][cols - 1 - j];
                for (int k = 0; k < 3; ++k) {
                    // Under wrap-around, adding the same constant to both sides keeps equality, so
                    // this test is x != 0.
                    if (x + 608631225 != 608631225) {
                        mix = 608631225 >> (mix & 0x1f);
                    } else {
                        mix ^= Integer.rotateLeft(mix, k & 0x1f) - (x ^ x);
                    }
                }
                int t = mix ^ ((x | x) ^ x & 0x2ae);
                mix = t - (Integer.bitCount(t) ^ x ^ Integer.rotateLeft(608631225, this.seed & 0x1f));
                x ^= this.seed ^ mix;
            }
        }
        // As in generateLongsFromBits, & binds before ^, so the low half is the constant 608631225
        // & 0xffffffffL and the state reaches only the high half.
        return (long) (Integer.rotateLeft(608631225, 16) + x ^ mix) << 32 ^ 608631225 & 0xffffffffL;
    }

    /**
     * Computes the greatest common divisor of |x| + (q & 0xff) + 1 and |y| + 210, then XORs it
     * with a mixed int.
     */
    public long gcdMixLong(int x, int y) {
        int m = x ^ y ^ this.seed;
        int p = Integer.bitCount(m) ^ 0x2446f79b;
        int q = m - (0x2446f79b ^ x ^ p << (x & 0x1f));
        int r = p ^ q + x + (this.seed + 608630683);
        if ((r ^ q) == 608630683) {
            int t = q ^ Integer.rotateLeft(608630683, q & 0x1f) - (r - r);
            q = t ^ (t + r) * 847;
        } else {
            r ^= Integer.reverse(r) ^ 0x2446f79b;
        }
        int base = this.seed;
        int w = r - ((0x2446f79b | base) ^ 0xa) ^ Integer.highestOneBit(base);
        // Widening to long before Math.abs avoids int overflow at Integer.MIN_VALUE:
        // Math.abs((long) -2147483648) is 2147483648. The + 1 keeps lx at least 1.
        long lx = Math.abs((long) x) + (q & 0xff) + 1L;
        // ly is at least 210, so the loop starts with a non-zero divisor and % never divides by
        // zero.
        long ly = Math.abs((long) y) + 209 + 1L;
        // Euclid's algorithm replaces (lx, ly) with (ly, lx % ly) until ly is 0. Example: 15 and
        // 220 step through (220, 15), (15, 10), (10, 5) and (5, 0), leaving 5.
        while (ly != 0L) {
            long rem = lx % ly;
            lx = ly;
            ly = rem;
        }
        // The int on the right is sign-extended to long before ^, so a negative value flips all
        // the high 32 bits of the divisor.
        return lx ^ (q ^ Integer.rotateLeft(1825892049, 2) - w);
    }

    /**
     * Spreads the first 64 characters over five bins, each character adding 1 to 4 to one bin
     * chosen from the state. A null or empty string gives five zeros; otherwise the bins sum to
     * between one and four times the character count.
     */
    public int[] charHistogram(String s) {
        int mix = this.seed;
        int x = 0x2446f87e ^ Integer.reverse(mix);
        String src = (s == null) ? "" : s;
        int limit = Math.min(src.length(), 64);
        int[] out = new int[5];

        for (int i = 0; i < limit; ++i) {
            char ch = src.charAt(i);
            int base = this.seed;
            int t = (x + base) * 425 ^ x >>> (base & 0x1f);
            // The low two bits of t ^ ch give a selector from 0 to 3.
            int sel = (t ^ ch) & 3;
            if (sel == 0) {
                t += t + base;
            } else if (sel == 1) {
                mix ^= x << (t & 0x1f);
            } else if (sel == 2) {
                x += (mix >>> (t & 0x1f)) - (t ^ x);
            } else if (sel == 3) {
                mix = (mix ^ ch) + ((x | ch) ^ x & 0x1ea);
            } else {
                t ^= mix - t + (mix + ch) * 229;
            }
            int u = t - base;
            x += (ch + x) * 45;
            mix += u ^ x;
            // The bin is the masked non-negative value mod 5, from 0 to 4. The increment (x & 3) +
            // 1 runs from 1 to 4, so when the low bits of x are 10 the bin gains 3.
            out[((Integer.rotateLeft(u, 23) - x ^ mix) & 0x7fffffff) % 5] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Byte-to-byte mixer over the first 32 bytes, with state from key ^ seed; the key parameter
     * shadows the field. The output is as long as the kept input.
     */
    public byte[] xorBytes(byte[] arr, int key) {
        int y = key ^ this.seed;
        int swapped = Integer.reverseBytes(y);
        int x = 608631038;
        int z = swapped ^ 0x2446f8fe;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; ++i) {
            byte v = arr[i];
            int t = z ^ ((x | y) ^ x & 0x292);
            // Parsed as (t - y) & 3, a selector from 0 to 3.
            int sel = t - y & 3;
            if (sel == 0) {
                // v is sign-extended when ORed into y, so a negative byte sets all the high bits:
                // v = -1 makes t equal -1.
                t = y | v;
                int u = y & 0x181;
                t ^= u;
            } else if (sel == 1) {
                x = Integer.rotateRight(y, this.seed & 0x1f) - x * y;
            } else if (sel == 2) {
                int base = this.seed;
                y -= (x + base) * 73 - ((base | x) ^ x & 0x133);
            } else if (sel == 3) {
                int u = (t + y) * 269 ^ (x ^ x);
                t ^= u;
            } else {
                t -= Integer.reverse(t) ^ y;
            }
            y += Integer.lowestOneBit(x) ^ y;
            z = t - (Integer.rotateLeft(y, this.seed & 0x1f) ^ y - y);
            // The cast keeps the low 8 bits of rotateLeft(x, 7) ^ y ^ z.
            out[i] = (byte) (Integer.rotateLeft(x, 7) ^ y ^ z);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, so joining the returned chunks
     * gives that prefix reversed. Chunk ends come from the state, and no chunk is empty.
     */
    public String[] splitStringArray(String s) {
        int mix = this.seed;
        int x = 0x2446f888 ^ Integer.reverse(mix);
        String src = (s == null) ? "" : s;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char ch = src.charAt(limit - 1 - i);
            int rot = Integer.rotateRight(x, x & 0x1f);
            mix -= this.seed * x ^ Integer.rotateLeft(x, rot & 0x1f);
            int r = 3;
            do {
                rot -= (x | ch) ^ x & 0x50;
                x ^= x << (this.seed & 0x1f);
            } while (--r > 0);
            for (int k = 4; k-- > 0;) {
                mix = Integer.rotateRight(x, rot & 0x1f) - rot * ch;
                rot = rot + mix + (this.seed + rot);
            }
            cur.append(ch);
            // Closes a chunk when bits 1 and 2 of the mixed value are both 0, tested with mask 6.
            if (((Integer.rotateLeft(rot ^ mix * mix, 20) + x ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Copies the list into an array of exactly its size, keeping its order.
        String[] arr = new String[out.size()];
        for (int i = 0; i < arr.length; ++i) {
            arr[i] = out.get(i);
        }
        return arr;
    }

    /**
     * Forward splitter over the first 64 characters. A chunk ends after any character for which
     * bit 1 of the mixed value is 0, and the list joined gives the prefix back.
     */
    public List<String> splitStringList(String s) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int x = 608631137;
        int y = bits ^ 0x2446f961;
        String src = (s == null) ? "" : s;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char ch = src.charAt(i);
            int sh = mix & 0x1f;
            y += mix * ch + (mix >> sh);
            int t = x - ((y | y) ^ y & 0x31b);
            int u = t - ((Integer.bitCount(y) ^ y) - (t ^ t));
            int w;
            // Rotates by seed & 0x1f and compares as signed ints.
            if (Integer.rotateRight(y, this.seed & 0x1f) >= u) {
                mix ^= (u ^ mix) + (y + mix);
                w = (Integer.reverseBytes(this.seed) ^ y) - u * y;
            } else {
                w = Integer.rotateLeft(u, sh) + (u >>> (u & 0x1f));
            }
            x = w - ((mix | w) ^ mix & 0x2e6);
            cur.append(ch);
            boolean split = ((Integer.rotateLeft(x, 28) - y ^ mix) & 2) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing chunk is added only when it is non-empty.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character with code 32 to 95
     * for each, so the output length is min(length, 64).
     */
    public String scrambleStringForward(String s) {
        int mix = this.seed;
        int swapped = Integer.reverseBytes(mix);
        int x = 608631448;
        int y = swapped ^ 0x2446fa98;
        String src = (s == null) ? "" : s;
        int limit = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char ch = src.charAt(limit - 1 - i);
            int t = mix - mix * mix;
            int u = x ^ (Integer.bitCount(this.seed) ^ y) - Integer.rotateRight(x, t & 0x1f);
            mix = t ^ (u ^ y);
            x = u ^ (ch + mix) * 151;
            // The body runs once, with r at 0, so the test is x >= mix.
            for (int r = 1; r-- > 0;) {
                if (x + r >= mix) {
                    x -= mix >>> (mix & 0x1f);
                } else {
                    y += Integer.reverse(x) ^ x;
                }
            }
            for (int j = 0; j < 3; ++j) {
                y ^= (this.seed + mix) * 147;
            }
            sb.append((char) (((Integer.rotateLeft(x, 29) - y ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |y| + 1,
     * where y is the running state. The divisor is at least 1, so no value is divided by zero.
     */
    public double[] scaleDoubles(double[] arr) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int x = 608631365;
        int y = bits ^ 0x2446fa45;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; ++i) {
            // Takes the low 32 bits of the value's IEEE 754 bit pattern. For 1.0 those bits are
            // all zero, so it contributes 0 here.
            int low = (int) Double.doubleToLongBits(arr[i]);
            y += y - mix - (x + mix) * 985;
            Integer.rotateLeft(mix, mix & 0x1f);
            for (int j = 0; j < 2; ++j) {
                x ^= Integer.reverse(mix) ^ x;
            }
            int t = x ^ ((y | y) ^ y & 0x179) - (Integer.bitCount(this.seed) ^ x);
            x = t & 0x238 ^ (low | t) ^ mix * low;
            // Converting y to double before Math.abs avoids int overflow, so y = Integer.MIN_VALUE
            // gives a divisor of 2147483649.0. NaN stays NaN, and infinities and zeros keep their
            // sign, because the factor and the divisor are positive and finite.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 15) ^ mix ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 16 rows by 16 columns, skipping null rows and reading each row right to left.
     * Returns mixed state in the high half and x, zero-extended, in the low half.
     */
    public long hashIntMatrixLong(int[][] mat) {
        int mix = this.seed;
        int swapped = Integer.reverseBytes(mix);
        int x = 608631312;
        int y = swapped ^ 0x2446fa10;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; ++i) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; ++j) {
                int cell = mat[i][cols - 1 - j];
                int t = mix ^ Integer.highestOneBit(this.seed);
                x = (x ^ y + y) + ((y | y) ^ y & 0x3a0);
                // Runs exactly once, with r at 0.
                for (int r = 1; r-- > 0;) {
                    y ^= Integer.rotateLeft(y, y & 0x1f);
                    x ^= x >>> (t & 0x1f) ^ (y + y) * 787;
                }
                mix = t + (Integer.reverse(x) ^ y);
            }
        }
        return (long) (Integer.rotateLeft(x, 6) - y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty chunks. A chunk ends
     * when bit 2 of the mixed value is 0, and the chunks joined give the reversed prefix.
     */
    public List<String> splitStringByMask(String s) {
        int mix = this.seed;
        int swapped = Integer.reverseBytes(mix);
        int x = 608631464;
        int y = swapped ^ 0x2446faa8;
        String src = (s == null) ? "" : s;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char ch = src.charAt(limit - 1 - i);
            int base = this.seed;
            // Wrapping addition changes an int whenever the addend is non-zero, so this holds
            // exactly when the seed is non-zero.
            if (mix + base != mix) {
                y ^= mix >>> (base & 0x1f) ^ (y + mix) * 233;
                x -= Integer.rotateRight(y, y & 0x1f) - (mix + mix);
            } else {
                mix -= Integer.lowestOneBit(mix) ^ mix;
            }
            int t = x + ((mix | mix) ^ mix & 0x150);
            mix = y >> (mix & 0x1f);
            x = t ^ ((mix | ch) ^ mix & 0xf7);
            cur.append(ch);
            boolean split = ((Integer.rotateLeft(x, 7) + y ^ mix) & 4) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Emits one character with code 32 to 95 for each kept input character, in order. Each output
     * depends on its character and on earlier ones through x, y and mix.
     */
    public String encodeString(String s) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int x = 608630948;
        int y = reversed ^ 0x2446f8a4;
        String src = (s == null) ? "" : s;
        int limit = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            // Two fresh masks for each character: one from mix and the character, one from x and
            // y.
            int[] masks = new int[2];
            char ch = src.charAt(i);
            mix = mix & 0x40 ^ (mix | x);
            masks[0] = mix ^ ch;
            masks[1] = (y | x) ^ y & 0x3c6;
            for (int j = 0; j < 2; ++j) {
                mix ^= masks[j] * mix;
            }
            x = x ^ ch * y - (Integer.bitCount(x) ^ x) ^ this.seed + mix;
            sb.append((char) (((Integer.rotateLeft(x, 7) + y ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives up to 32 values, using four element-dependent parts at each step, and returns them
     * insertion-sorted; desc selects descending order.
     */
    public int[] sortIntsDirected(int[] arr, boolean desc) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int x = 608631113;
        int y = bits ^ 0x2446f949;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; ++i) {
            int[] parts = new int[4];
            int v = arr[i];
            int t = mix + (x + y) * 831;
            y += Integer.rotateRight(t, y & 0x1f);
            int base = this.seed;
            mix = t - (((x | base) ^ x & 0x3de) - x * base) ^ x * y;
            int sh = v & 0x1f;
            x -= base ^ mix ^ mix >>> sh;
            parts[0] = v ^ mix;
            parts[1] = x + y;
            parts[2] = x >> (y & 0x1f);
            // >>> fills with zeros while >> on the line above copies the sign bit, so for a
            // negative x these two parts differ.
            parts[3] = x >>> sh;
            for (int j = 0; j < 4; ++j) {
                int u = (parts[j] | y) ^ y & 0xe7;
                x += Integer.rotateLeft(mix, 0x1f & this.seed) ^ u;
            }
            int now = this.seed;
            // Subtracting a non-zero value always changes an int, so this holds only when the seed
            // is 0. With a non-zero seed the else branch runs.
            if (mix - now == mix) {
                x += Integer.rotateLeft(y, now & 0x1f) + (y - this.seed);
            } else {
                mix += (y | y) ^ y & 0x146;
            }
            out[i] = Integer.rotateLeft(x, 31) + y ^ mix;
        }
        for (int i = 1; i < len; ++i) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                --j;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first under seed ^ this.seed; the parameter
     * shadows the field. A null string hashes like an empty one.
     */
    public int hashStringMixed(String s, int seed) {
        int y = seed ^ this.seed;
        int swapped = Integer.reverseBytes(y);
        int x = 608631184;
        int z = swapped ^ 0x2446f990;
        String src = (s == null) ? "" : s;
        int limit = Math.min(src.length(), 64);

        for (int i = 0; i < limit; ++i) {
            char ch = src.charAt(limit - 1 - i);
            // reverseBytes widens the char to int first, so its value lands in the top byte: 'A',
            // 0x41, becomes 0x41000000.
            x = Integer.rotateLeft(x - (Integer.reverseBytes(ch) ^ x) ^ y + y, y & 0x1f);
            z ^= y + ch;
            int sh = z & 0x1f;
            if (Integer.rotateRight(z, sh) >= ch) {
                y += ch + z;
                x = x + y ^ Integer.rotateRight(x, sh);
            } else {
                y -= ch * x;
            }
            for (int j = 0; j < 3; ++j) {
                // Three passes, with j at 0, 1 and 2. The else branch runs only when the rotated y
                // equals the pass number.
                if (Integer.rotateRight(y, this.seed & 0x1f) != j) {
                    y ^= (this.seed + y) * 679;
                } else {
                    y -= ((z | z) ^ z & 0x18e) - y * j;
                }
            }
        }
        return Integer.rotateLeft(x, 4) ^ y ^ z;
    }

    /**
     * Folds up to 32 longs, starting from the last kept element, into a long with mixed state in
     * the high half and x, zero-extended, in the low half.
     */
    public long hashLongs(long[] arr) {
        int mix = this.seed;
        int swapped = Integer.reverseBytes(mix);
        int x = 608630618;
        int y = swapped ^ 0x2446f75a;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; ++i) {
            long v = arr[len - 1 - i];
            // XORs the high word onto the low word, and the cast keeps the low 32 bits.
            int h = (int) (v ^ v >>> 32);
            int t = mix - (this.seed ^ x);
            int u = (Integer.highestOneBit(h) ^ t) - (x - this.seed) + x;
            int r = 3;
            do {
                // Three passes, with r at 3, 2 and 1.
                if ((u ^ r) == y) {
                    t -= u >>> (t & 0x1f);
                } else {
                    y ^= Integer.bitCount(u) ^ y;
                }
            } while (--r > 0);
            int zero = t - t;
            int base = this.seed;
            int w = u ^ (u ^ base) + zero;
            y += Integer.bitCount(base) ^ w ^ (t + h) * 737;
            x = w ^ (w + w) * 461;
            if (Integer.rotateRight(x, this.seed & 0x1f) != x) {
                mix = t * x ^ y << (y & 0x1f) ^ ((y | h) ^ y & 0xe1 ^ Integer.rotateRight(x, h & 0x1f));
            } else {
                mix = t + zero;
            }
        }
        return (long) (Integer.rotateLeft(x, 16) + y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the last index i among the first 32 at which the state-derived value equals needle.
     * Returns -1 when none matches or arr is null or empty. Later matches overwrite found, so the
     * loop never stops early.
     */
    public int indexOfMixed(int[] arr, int needle) {
        int bits = Integer.bitCount(this.seed ^ needle);
        int x = 608630903;
        int y = bits ^ 0x2446f877;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            int t = x - (Integer.highestOneBit(this.seed) ^ x);
            int rotated = Integer.rotateLeft(y, t & 0x1f);
            x = t - (t + rotated) * 267;
            // Parsed as rotated ^ (rotateLeft(x, 21) + y).
            if ((rotated ^ Integer.rotateLeft(x, 21) + y) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Single-int mixer: a selector built from z + w picks one adjustment, then three derived terms
     * combine into the result.
     */
    public int mixIntShift(int v) {
        int y = this.seed ^ v;
        int z = Integer.bitCount(y) ^ 0x2446f8dd;
        int w = 608631005 - (y >>> (y & 0x1f));
        // Parsed as (z + w) & 3, from 0 to 3. When it is 3 no branch runs, and y and w pass
        // through unchanged.
        int sel = z + w & 3;
        if (sel == 0) {
            int t = v ^ w;
            w ^= t;
        } else if (sel == 1) {
            int t = (y | w) ^ y & 0x3a6;
            w ^= t;
        } else if (sel == 2) {
            y = Integer.rotateLeft(y, v & 0x1f);
        } else if (sel != 3) {
            y += z * w;
        }
        int m = (y | y) ^ y & 0x26e;
        int p = w + (w - m);
        int q = p - (m ^ p);
        return y ^ Integer.rotateLeft(q - Integer.rotateLeft(m, q & 0x1f), 1) - m;
    }

    /**
     * Mixes two ints and the seed. The start uses only their XOR, but v1 is also used on its own
     * later, so the two arguments are not interchangeable.
     */
    public int mixIntPair(int v1, int v2) {
        int y = v2 ^ v1 ^ this.seed;
        int z = Integer.reverse(y) ^ 0x2446f88a;
        int d = y - v1;
        int p = z + d;
        int base = this.seed;
        // Wrapping subtraction cancels the constants, so m starts equal to the seed.
        int m = 608630922 - (608630922 - base);
        int q = y - (d ^ p + y);
        int sel = (p ^ m) & 3;
        if (sel == 0) {
            m -= q ^ q;
        } else if (sel == 1) {
            int t = q >>> (base & 0x1f);
            m ^= t;
        } else if (sel == 2) {
            int t = Integer.rotateRight(p, v1 & 0x1f) ^ q - q;
            m ^= t;
        } else if (sel == 3) {
            p = p + v1 + (Integer.reverse(v1) ^ p);
        } else {
            q += (q << (q & 0x1f)) + (p + v1);
        }
        // Builds four derived parts. Each of the following passes subtracts a term built from one
        // part's highest set bit.
        int[] parts = {Integer.rotateRight(m, q & 0x1f), (p | m) ^ p & 0x3da, m - v1, (m | m) ^ m & 0x249};
        for (int i = 0; i < 4; ++i) {
            m -= (Integer.highestOneBit(parts[i]) ^ m) + (q + q) * 737;
        }
        return q ^ Integer.rotateLeft(m, 13) + ((p + p) * 863 - (p ^ m));
    }

    /**
     * Mixes the first 32 bytes under key ^ seed, with a selector from 0 to 3 for each byte. Each
     * output byte is the low 8 bits of the final int.
     */
    public byte[] mixBytes(byte[] arr, int key) {
        int y = key ^ this.seed;
        int bits = Integer.bitCount(y);
        int x = 608631252;
        int z = bits ^ 0x2446f9d4;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; ++i) {
            byte v = arr[i];
            int base = this.seed;
            y -= (y ^ base) - (base + z);
            // After sign extension, & 0x1f still yields a shift from 0 to 31 for any byte.
            int sh = v & 0x1f;
            int t = x + (z + x) * 783 + (z << sh);
            int sel = (Integer.reverse(y) ^ z) & 3;
            if (sel == 0) {
                z += z - t;
            } else if (sel == 1) {
                y ^= t >>> (this.seed & 0x1f);
            } else if (sel == 2) {
                y += Integer.highestOneBit(y) ^ z;
            } else {
                t = y - this.seed;
            }
            x = (y | v) ^ y & 0x20b ^ Integer.rotateLeft(t, sh) - (z << (t & 0x1f));
            Integer.reverseBytes(x);
            for (int j = 0; j < 3; ++j) {
                x = (Integer.lowestOneBit(y) ^ y) - (x + z) * 83;
            }
            out[i] = (byte) (Integer.rotateLeft(x, 5) + z ^ y);
        }
        return out;
    }

    /**
     * Walks up to 16 rows by 16 columns in row-major order, left to right, skipping null rows.
     */
    public long hashIntRows(int[][] mat) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int x = 608630947;
        int y = bits ^ 0x2446f8a3;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; ++i) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; ++j) {
                int cell = mat[i][j];
                mix ^= x << (y & 0x1f);
                int sh = mix & 0x1f;
                y = y + mix ^ Integer.rotateLeft(x, sh);
                // Two passes, with k at 1 and then 0; the comparison is signed.
                for (int k = 2; k-- > 0;) {
                    if (Integer.rotateLeft(x, sh) <= k) {
                        y += y + y + (x << (this.seed & 0x1f));
                    } else {
                        x -= mix;
                    }
                }
            }
        }
        // Puts mixed state in the high half and x, zero-extended, in the low half.
        return (long) (Integer.rotateLeft(x, 30) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Derives up to 32 values and selection-sorts them, descending when desc is true.
     */
    public int[] sortIntsSelection(int[] arr, boolean desc) {
        int mix = this.seed;
        int swapped = Integer.reverseBytes(mix);
        int x = 608631438;
        int y = swapped ^ 0x2446fa8e;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            int t = y ^ Integer.reverseBytes(y);
            int base = this.seed;
            int u = t ^ mix + base;
            int w = x + ((base + mix) * 145 + Integer.rotateRight(mix, v & 0x1f));
            for (int j = 0; j < 4; ++j) {
                // The conditional is evaluated before +=. When mix - j > u it adds u - w + (w ^
                // w); otherwise it adds u shifted right arithmetically by seed & 0x1f.
                mix += mix - j > u ? u - w + (w ^ w) : u >> (this.seed & 0x1f);
            }
            y = u ^ mix + w;
            x = (w ^ mix) + (v + y);
            out[i] = Integer.rotateLeft(x, 29) - y ^ mix;
        }
        for (int i = 0; i < len; ++i) {
            int extreme = i;
            for (int j = i + 1; j < len; ++j) {
                if (desc ? out[j] > out[extreme] : out[j] < out[extreme]) {
                    extreme = j;
                }
            }
            int tmp = out[i];
            out[i] = out[extreme];
            out[extreme] = tmp;
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex suffix from the state, and whose values
     * are the original values as strings. A null map gives an empty map, and a null prefix counts
     * as empty. Entries follow the input map's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int x = 608631459;
        int y = bits ^ 0x2446faa3;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            int[] masks = new int[2];
            // String.valueOf turns a null key into "null", so it is still hashed and appears in
            // the new key; values are converted the same way.
            String kv = String.valueOf(e.getKey());
            int hash = kv.hashCode();
            masks[0] = Integer.rotateRight(x, y & 0x1f);
            masks[1] = Integer.bitCount(hash) ^ mix;
            for (int i = 0; i < 2; ++i) {
                y = (y ^ mix) - ((masks[i] | x) ^ x & 0x1a3);
            }
            mix -= x * y;
            int base = this.seed;
            int t = x - (y + base);
            int u = t + (t * mix - (y ^ y));
            int sel = (y + u) * 125 & 3;
            if (sel == 0) {
                u -= y >> (base & 0x1f);
            } else if (sel == 1) {
                y -= u << (y & 0x1f);
            } else {
                u -= (Integer.reverse(hash) ^ y) - (u - hash);
            }
            x = u - (u + mix);
            // The hex suffix is not masked, so it has 1 to 8 digits. If two entries build the same
            // key, the later value replaces the earlier one.
            out.put(p + kv + Integer.toHexString(Integer.rotateLeft(x, 12) ^ mix ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces count longs, clamped to 0 to 64. Each high half is mixed state, and each low half
     * is the constant 608631305 & 0xffffffffL, because & binds before ^.
     */
    public List<Long> generateLongsFromCount(int count) {
        int y = this.seed ^ count;
        int z = Integer.reverse(y) ^ 0x2446fa09;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; ++i) {
            // chunk counts down from limit - 1 to 0 and enters z through its bit count.
            int chunk = limit - 1 - i;
            // Parsed as z ^ (608631305 + z).
            int g = z ^ 608631305 + z;
            y ^= Integer.reverseBytes(this.seed) ^ 0x2446fa09;
            for (int r = 2; r-- > 0;) {
                if (g - 608631305 == 26) {
                    y = Integer.rotateLeft(608631305, g & 0x1f);
                } else {
                    g -= (y | r) ^ y & 0x266;
                }
            }
            z = g - (Integer.bitCount(chunk) ^ y);
            out.add(Long.valueOf((long) (Integer.rotateLeft(608631305, 31) + z ^ y) << 32 ^ 608631305 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Forward splitter over the first 64 characters that returns an array. A chunk ends when bits
     * 1 and 2 of the mixed value are both 0, and no chunk is empty.
     */
    public String[] splitStringChunksArray(String s) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int x = 608630584;
        int y = reversed ^ 0x2446f738;
        String src = (s == null) ? "" : s;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char ch = src.charAt(i);
            for (int j = 0; j < 2; ++j) {
                // Two passes; the ternary picks its operand from the current x, y and mix before y
                // is updated.
                y += x + x >= y
                        ? mix - ch - ((x | ch) ^ x & 0x217)
                        : ((mix | mix) ^ mix & 0x78) + (this.seed + mix);
            }
            int base = this.seed;
            int t = mix ^ base ^ (x + mix) * 249;
            x += base + x;
            mix -= t * t;
            for (int r = 4; r-- > 0;) {
                mix -= t * mix;
                t = t - this.seed ^ mix >> (t & 0x1f);
            }
            y = t - mix * ch;
            cur.append(ch);
            if (((Integer.rotateLeft(x, 16) - y ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        String[] arr = new String[out.size()];
        for (int i = 0; i < arr.length; ++i) {
            arr[i] = out.get(i);
        }
        return arr;
    }

    /**
     * Counts labels made of the trimmed string and a hex suffix from 0 to 1f, in first-seen order;
     * a null string adds hash 0 and an empty base.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int mix = this.seed;
        int swapped = Integer.reverseBytes(mix);
        int x = 608630657;
        int y = swapped ^ 0x2446f781;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; ++i) {
            String s = arr[i];
            int sh = (s == null) ? 0 : s.hashCode();
            int t = y + (Integer.bitCount(sh) ^ mix);
            y = t + (t ^ t);

            for (int r = 3; r-- > 0;) {
                // Without overflow this is y >= 0; when y + mix wraps, the outcome flips.
                if (y + mix >= mix) {
                    y -= Integer.rotateLeft(x, sh & 0x1f);
                } else {
                    mix ^= y - x + (this.seed + mix) * 355;
                }
            }
            if (Integer.rotateLeft(x, sh & 0x1f) != sh) {
                x ^= Integer.rotateLeft(x, mix & 0x1f);
                mix -= y + y;
            } else {
                x -= Integer.rotateRight(mix, mix & 0x1f);
            }
            mix = (mix ^ y) * y ^ (y ^ x);
            String s2 = arr[i];
            String msg = ((s2 == null) ? "" : s2.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 19) + y ^ mix) & 0x1f);

            Integer prev = out.get(msg);
            out.put(msg, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Single-int mixer in three stages: two conditional rounds on y, two rounds that build p
     * through a ternary, then a final combine with the seed.
     */
    public int mixIntRounds(int v) {
        int y = this.seed ^ v;
        int z = Integer.bitCount(y) ^ 0x2446fac8;
        int r = 2;
        do {
            if (z + r >= y) {
                y ^= y << (v & 0x1f);
            } else {
                y -= z << (y & 0x1f);
            }
        } while (--r > 0);
        int p = y ^ 608631496 * y;
        for (int i = 0; i < 2; ++i) {
            // The ternary is chosen afresh in each of the two passes, from a signed comparison of
            // z - p.
            p += z - p <= 608631496 ? ((0x2446fac8 | v) ^ 0x248) - (0x2446fac8 ^ p)
                    : Integer.rotateLeft(z, 8) ^ z * i;
        }
        int base = this.seed;
        int q = (p << (p & 0x1f)) - ((z | base) ^ z & 0x26) ^ p;
        int w = z + (Integer.reverseBytes(base) ^ q);
        return q ^ Integer.rotateLeft(608631496, 14) - w;
    }

    /**
     * Walks the first 32 values from the last back, keys each from 0 to 9 by the state, and stores
     * v ^ y in buckets kept in insertion order.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod(int[] arr) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int x = 608630690;
        int y = bits ^ 0x2446f7a2;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < len; ++i) {
            int v = arr[len - 1 - i];
            x ^= Integer.reverse(x) ^ y;
            Integer.highestOneBit(mix);
            Integer.rotateRight(y, this.seed & 0x1f);
            for (int j = 0; j < 4; ++j) {
            }
            Integer.lowestOneBit(this.seed);
            y = (x + x) * 189 ^ y;
            int t = Integer.rotateLeft(x, this.seed & 0x1f) - (y + x);
            if (t >> (v & 0x1f) == v) {
                x = (Integer.bitCount(y) ^ y) + ((y | v) ^ y & 0x230);
                Integer.rotateLeft(y, x & 0x1f);
                Integer.bitCount(y);
            } else {
                y = Integer.rotateRight(x, t & 0x1f);
            }
            mix = y - y;
            // Masking the sign bit before % 10 keeps the key between 0 and 9.
            int key10 = ((Integer.rotateLeft(x, 1) + y ^ mix) & 0x7fffffff) % 10;
            List<Integer> list = out.get(key10);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key10, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals needle, or -1. The seed
     * and needle both start the state, so different needles drive different sequences.
     */
    public int findIndexOf(int[] arr, int needle) {
        int y = this.seed ^ needle;
        int z = Integer.bitCount(y) ^ 0x2446f952;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            for (int r = 1; r-- > 0;) {
                if (z * z == z) {
                    // Subtracting -448266240 adds 448266240.
                    y = (y & 0x23e ^ (y | 0x2446f952)) - -448266240;
                } else {
                    z ^= 608631122 * r + Integer.rotateLeft(y, this.seed & 0x1f);
                }
            }
            int t = (z + z) * 833 + ((z >> 18) - Integer.rotateRight(z, z & 0x1f));
            // z - (z - a) is a under wrap-around, so this sets z to seed + 608631122 * v.
            z -= z - this.seed - 608631122 * v;
            y = t + (t - v);
            if ((Integer.rotateLeft(608631122, 15) + z ^ y) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals needle, or -1 for no
     * match or an empty or null array.
     */
    public int findLastIndexOf(int[] arr, int needle) {
        int y = this.seed ^ needle;
        int swapped = Integer.reverseBytes(y);
        int x = 608631041;
        int z = swapped ^ 0x2446f901;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            Integer.rotateRight(x, y & 0x1f);
            int t = this.seed * z;
            for (int j = 0; j < 3; ++j) {
                z += y ^ y;
            }
            x = t ^ (Integer.reverseBytes(y) ^ y);
            y -= (this.seed | x) ^ x & 0xd0;
            // Selector from 0 to 3; values 2 and 3 share the else branch.
            int sel = (x ^ y) & 3;
            if (sel == 0) {
                z ^= y + x;
            } else if (sel == 1) {
                x = x - z + (x << (x & 0x1f));
            } else {
                z += Integer.rotateLeft(y, y & 0x1f);
            }
            z += Integer.rotateRight(z, z & 0x1f) ^ x - z;
            if ((Integer.rotateLeft(x, 6) + z ^ y) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts trimmed-string labels with a hex suffix from 0 to 1f, in first-seen order, using its
     * own state updates.
     */
    public Map<String, Integer> countTrimmedHexKeys(String[] arr) {
        int mix = this.seed;
        int swapped = Integer.reverseBytes(mix);
        int x = 608630941;
        int y = swapped ^ 0x2446f89d;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; ++i) {
            String s = arr[i];
            int sh = (s == null) ? 0 : s.hashCode();
            int t = mix + (y - sh - (x & 0x31f ^ (x | y)));
            x = (t + t) * 825;
            int u = y - ((this.seed | y) ^ y & 0x1f1);
            y = u - ((t + u) * 359 - Integer.rotateLeft(x, sh & 0x1f));
            // Three passes, each subtracting y shifted left by the low five bits of t.
            for (int k = 0; k < 3; ++k) {
                t -= y << (t & 0x1f);
            }
            for (int k = 1; k-- > 0;) {
                int w = t ^ y;
                if (w >= t) {
                    y = (Integer.reverse(this.seed) ^ t) - w;
                } else {
                    t += y - x - (x ^ y);
                }
            }
            mix = t - (((t | x) ^ t & 0x3d6) + ((y | t) ^ y & 0x8d));
            String s2 = arr[i];
            String msg = ((s2 == null) ? "" : s2.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 10) ^ mix ^ y) & 0x1f);
            Integer prev = out.get(msg);
            out.put(msg, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Mixes two ints and the seed. The arguments enter only through v1 ^ v2, so swapping them
     * gives the same result.
     */
    public int mixIntPairRotate(int v1, int v2) {
        int y = v1 ^ v2 ^ this.seed;
        int reversed = Integer.reverse(y);
        int x = 608630697;
        int z = reversed ^ 0x2446f7a9;
        // - binds before ^, so z ^ z - z is z ^ 0, which is z, and rot is z rotated right by 9.
        int rot = Integer.rotateRight(z ^ z - z, 9);
        // y * y wraps, so large values can compare low: y = 65536 gives 0.
        if (y * y > rot) {
            y = (y ^ rot * 608630697) - 608630697;
        } else {
            x = 922143239;
        }
        int t = y + (Integer.rotateRight(x, rot & 0x1f) - (Integer.reverse(x) ^ y));
        return t ^ Integer.rotateLeft(t - rot - ((t + rot) * 95 + (this.seed ^ t)), 29) - rot;
    }

    /**
     * Computes the GCD of |x| + (m & 0xff) + 1 and |y| + (t & 0xff) + 1, both at least 1, and XORs
     * it with a mixed int. Euclid's loop ends because the divisor strictly decreases.
     */
    public long gcdLong(int x, int y) {
        int m = x ^ y ^ this.seed;
        int bits = Integer.bitCount(m);
        int p = 608630730;
        int q = bits ^ 0x2446f7ca;
        int r = 3;
        // Parsed as (608630730 - x) & 3.
        int sel = 608630730 - x & 3;
        if (sel == 0) {
            q += (Integer.reverseBytes(m) ^ m) + (Integer.reverse(608630730) ^ q);
        } else if (sel == 1) {
            p = 608630730 - (Integer.rotateLeft(608630730, this.seed & 0x1f) ^ Integer.rotateRight(m, x & 0x1f));
        } else {
            m = q - this.seed - (q - x);
        }
        // Three passes, with r at 3, 2 and 1.
        do {
            m += Integer.reverse(x) ^ m;
            p ^= p + p + (m ^ q);
        } while (--r > 0);
        int t = (Integer.bitCount(p) ^ q) - ((q | q) ^ q & 0x209);
        int u = q - (Integer.rotateRight(t, m & 0x1f) + ((q | t) ^ q & 0x2f9));
        long x1 = Math.abs((long) x) + (m & 0xff) + 1L;
        long y1 = Math.abs((long) y) + (t & 0xff) + 1L;
        while (y1 != 0L) {
            long rem = x1 % y1;
            x1 = y1;
            y1 = rem;
        }
        return x1 ^ (m ^ Integer.rotateLeft(t, 22) - u);
    }

    /**
     * Emits one character with code 32 to 95 for each kept input character. The length is
     * min(length, 64), and a null string gives an empty string.
     */
    public String scrambleStringMasked(String s) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int x = 608630984;
        int y = reversed ^ 0x2446f8c8;
        String src = (s == null) ? "" : s;
        int limit = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            src.charAt(limit - 1 - i);
            mix -= x * y - (y - mix);
            int t = x ^ y - x;
            int r = 3;
            do {
                // Three passes with r at 3, 2 and 1; the shift t >> r uses those values.
                mix += this.seed + mix;
                y ^= (t + y) * 261 ^ t >> (r & 0x1f);
            } while (--r > 0);
            x = t - (mix ^ y);
            sb.append((char) (((Integer.rotateLeft(x, 29) + y ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives up to 32 values and selection-sorts them, descending when desc is true.
     */
    public int[] selectionSortMixed(int[] arr, boolean desc) {
        int mix = this.seed;
        int swapped = Integer.reverseBytes(mix);
        int x = 608631469;
        int y = swapped ^ 0x2446faad;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            x -= (y + x) * 923;
            y -= x + mix;
            mix = mix ^ x ^ ((mix | mix) ^ mix & 0x342);
            // Selector from 0 to 3, built from y, mix and the mask.
            int sel = ((y | mix) ^ y & 0x42) & 3;
            if (sel == 0) {
                y ^= ((x | mix) ^ x & 0x330) - (y - this.seed);
            } else if (sel == 1) {
                mix -= Integer.reverse(v) ^ y;
            } else if (sel == 2) {
                y -= (this.seed | y) ^ y & 0x11;
            } else {
                y += (this.seed + mix) * 5 + (y + x) * 79;
            }
            out[i] = Integer.rotateLeft(x, 11) + y ^ mix;
        }
        for (int i = 0; i < len; ++i) {
            int extreme = i;
            for (int j = i + 1; j < len; ++j) {
                if (desc ? out[j] > out[extreme] : out[j] < out[extreme]) {
                    extreme = j;
                }
            }
            int tmp = out[i];
            out[i] = out[extreme];
            out[extreme] = tmp;
        }
        return out;
    }

    /**
     * Per-element mixer with no sorting, so outputs follow input order, and state carries from
     * each element to the next.
     */
    public int[] mixIntArrayShift(int[] arr) {
        int mix = this.seed;
        int x = 0x2446f9c3 ^ Integer.reverse(mix);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            for (int r = 1; r-- > 0;) {
                x = (x | mix) ^ mix & 0xeb;
            }
            // Unsigned shift of mix by its own low five bits.
            int t = mix >>> (mix & 0x1f);
            int high = Integer.highestOneBit(x) ^ t;
            mix = Integer.bitCount(v) ^ x ^ high;
            int r = 2;
            do {
                // Two passes, with r at 2 and 1. mix + mix can wrap, so the test is a signed
                // comparison after wrap-around.
                if (mix + mix >= t) {
                    t ^= mix ^ t ^ t << (x & 0x1f);
                } else {
                    t -= t * mix;
                }
            } while (--r > 0);
            x += (x >> (this.seed & 0x1f)) - (t - mix);
            out[i] = Integer.rotateLeft(t, 18) + x ^ mix;
        }
        return out;
    }

}
