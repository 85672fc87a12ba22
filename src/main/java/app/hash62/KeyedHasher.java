/*
 * Computes deterministic integer mixes of arrays, strings, doubles, bytes and maps, keyed by the
 * integer field `state`. Each public method seeds a few local registers (usually `mix`, `h`,
 * `acc`) from `state`, sometimes XORed with an argument. It then walks a capped prefix of the
 * input (16 by 16 cells, 32 elements or 64 characters), updating the registers per element and
 * emitting a value per element or one final digest. No method writes `state`, and registers are
 * local, so a call depends only on its arguments and the current `state`. Null inputs are treated
 * as empty.
 */
package app.hash62;

import app.hash140.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Integer-state mixing routines over arrays, strings and maps. */
public final class KeyedHasher {
    /**
     * Public and mutable: every method reads it at call time and none assigns it, so changing it
     * from outside changes every result that follows.
     */
    public int state = 917657;
    /**
     * Assigned once by the constructor and fixed thereafter because it is final.
     */
    public final long salt;

    /**
     * Sets only `salt`; `state` keeps its field initializer value.
     */
    public KeyedHasher() {
        salt = 998007052L;
    }

    /** Mixes the state once per cell of up to 16x16 cells and returns a long digest. */
    public long digestMatrix(int[][] data) {
        // `mix` starts from the state and is carried from cell to cell, so each cell's result
        // depends on all cells visited before it.
        int mix = this.state;
        int h = Integer.reverseBytes(mix) ^ 0x3b7c637b;
        // A null grid gives zero rows; at most 16 rows and 16 columns per row are visited, and
        // null rows are skipped without touching the registers.
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read right to left: with `cols` = 3, `c` = 0, 1, 2 reads indices
                    // 2, 1, 0.
                    int v = data[r][cols - 1 - c];
                    int rounds = 3;
                    // The body runs exactly three times because `rounds` is decremented before the
                    // test. After the first pass `mix` is the constant 936402201, so the second
                    // and third passes subtract the same amount from `h`, with int wraparound.
                    do {
                        h -= mix + 998007675;
                        rounds--;
                        mix = 936402201;
                    } while (rounds > 0);
                    int st = this.state;
                    // Rebuilds `mix` from `h` and the current state; the next cell's first
                    // subtraction uses this value.
                    int t = (0x37d05d19 ^ ((h | 0x37d05d19) ^ h & 0x1ca)) + (h + st);
                    mix = t - (st ^ t);
                }
            }
        }
        // Shift binds tighter than `&`, and `&` tighter than `^`. The high 32 bits therefore carry
        // the fold of `mix` and `h`, and the low 32 bits carry 998007675 masked to an unsigned
        // long.
        return (long) (Integer.rotateLeft(998007675, 16) ^ mix ^ h) << 32 ^ 998007675 & 0xffffffffL;
    }

    /** Maps up to 64 characters to printable characters derived from the state. */
    public String digestText(String s) {
        // All three registers come from the state and fixed constants, so for a given state the
        // text result depends only on the characters.
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int h = 998007857;
        int acc = reversed ^ 0x3b7c6431;
        // A null string becomes empty and yields ""; only the first 64 characters are read, and
        // the output has one character per character read.
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < limit; k++) {
            char ch = s.charAt(k);
            // The mask 0x2c0 has its two lowest bits clear, so the selector reduces to `(state |
            // mix) & 3`.
            int mode = ((this.state | mix) ^ mix & 0x2c0) & 3;
            switch (mode) {
                case 0 -> mix = acc * mix - Integer.rotateRight(h, mix & 0x1f);
                case 1 -> Integer.bitCount(ch);
                case 2 -> { }
                default -> acc ^= Integer.rotateLeft(h, h & 0x1f);
            }
            // A fresh three-slot array each character holds values that are folded into `h` just
            // below.
            int[] parts = new int[3];
            int t = Integer.rotateLeft(mix, this.state & 0x1f) - (Integer.reverse(acc) ^ acc);
            int u = t - (((t | acc) ^ t & 0x3f) + acc * t);
            h = u - (u - acc + Integer.rotateRight(acc, this.state & 0x1f));
            acc ^= h >>> (mix & 0x1f);
            // Only `parts[0]` involves the character itself; the other two slots come from the
            // registers.
            parts[0] = ch * h;
            parts[1] = h * mix;
            parts[2] = acc + mix;
            // Each slot is XORed with `acc` and added to `h` together with the state, so `h` gains
            // three terms per character.
            for (int p = 0; p < 3; p++) {
                int w = parts[p] ^ acc;
                h = h + this.state + w;
            }
            // Six bits plus 32 give code points 32 to 95: a value of 0 yields a space and 63
            // yields '_' (95).
            sb.append((char) (((Integer.rotateLeft(h, 29) ^ mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Splits up to 64 characters into chunks at hash-chosen boundaries. */
    public List<String> splitChunks(String s) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int h = 998007394;
        int acc = reversed ^ 0x3b7c6262;
        // A null string becomes empty and returns an empty list; at most 64 characters are
        // considered.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // The product wraps on overflow, so the test holds for any `mix` whose doubled and
            // scaled value is at most 22, including zero and many negative or wrapped values.
            if ((mix + mix) * 55 <= 22) {
                acc = acc & 0x1f9 ^ (h | acc);
            }
            // `&` binds tighter than `^`, so this is `mix` with the bits of 0x108 cleared: for
            // `mix` = 0x10F, t = 0x007.
            int t = (mix | mix) ^ mix & 0x108;
            int u = Integer.bitCount(mix) ^ acc;
            h = t + ((t ^ ch) + (t + t) * 9);
            mix = u ^ h;
            // The character is appended before the boundary test, so a flush ends the chunk with
            // it.
            cur.append(ch);
            // A boundary falls where two bits of the fold are both zero. Chunks are emitted in
            // input order, and joined they give back the characters read.
            boolean flush = ((Integer.rotateLeft(h, 30) ^ mix ^ acc) & 3) == 0;
            if (flush) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Emits any trailing characters that no boundary closed; no empty chunk is ever added.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /** Distributes weights for up to 64 characters over 7 buckets. */
    public int[] bucketCounts(String s) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int h = 998007493;
        int acc = reversed ^ 0x3b7c62c5;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // Seven counters start at zero; each character read adds between 1 and 4 to exactly one of
        // them.
        int[] counts = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            for (int r = 0; r < 2; r++) {
                // Two rounds fold `h` and `acc` into `mix` before the per-character updates.
                mix -= ((h | mix) ^ h & 0x2a5) + h * acc;
            }
            mix += mix - acc;
            int shift = mix & 0x1f;
            acc += (acc >>> shift) + (acc + mix) * 169;
            int rounds = 3;
            // Runs three times (`rounds` 3, 2, 1), each pass feeding the previous `acc` back in
            // through `t`.
            do {
                int t = acc + Integer.rotateRight(mix, shift);
                acc = t - (h * h + ((t | rounds) ^ t & 0x343));
            } while (--rounds > 0);
            // Left shift uses only the low five bits of the character, so characters 32 apart
            // shift by the same amount; the bit count adds a character-dependent term.
            h = h + (mix << (ch & 0x1f)) ^ (Integer.bitCount(ch) ^ acc ^ (mix + acc) * 597);
            // Clearing the sign bit before `%` keeps the index in 0..6. For a fold of -5,
            // 2147483643 % 7 = 4.
            int mod = ((Integer.rotateLeft(h, 16) + acc ^ mix) & 0x7fffffff) % 7;
            // The weight is the low two bits of `acc` plus one, so 1 to 4; the counters' total
            // lies between `len` and 4 * `len`.
            int weight = (acc & 3) + 1;
            counts[mod] += weight;
        }
        return counts;
    }

    /** Scales up to 32 doubles by factors derived from their bit patterns. */
    public double[] mixDoubles(double[] xs) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int h = 998007304;
        int acc = reversed ^ 0x3b7c6208;
        // A null array gives an empty result; only the first 32 values are scaled.
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the raw IEEE 754 pattern, so values differing only in high
            // bits (sign, exponent, top of the mantissa) feed the same `packed`.
            int packed = (int) Double.doubleToLongBits(xs[i]);
            int shift = acc & 0x1f;
            int t = Integer.rotateRight(acc, shift) + (mix ^ packed);
            // Exactly one of `acc` or `h` changes per element, chosen by a signed comparison on
            // `packed`.
            if (((h | packed) ^ h & 0x19e) < packed) {
                acc = (acc - ((Integer.reverse(h) ^ h) + (t >> shift)) + t) * 711 + (this.state ^ h);
            } else {
                int st = this.state;
                h += (acc << (st & 0x1f)) + (h - st);
            }
            int st = this.state;
            int u = acc + ((h ^ st) - Integer.rotateRight(acc, st & 0x1f));
            mix = ((this.state | t) ^ t & 0x65) - u * u ^ t;
            int rounds = 4;
            // Four rounds, each updating either `u` or `mix` depending on a signed comparison of
            // `h ^ u` with `u`.
            while (rounds-- > 0) {
                if ((h ^ u) < u) {
                    u = u * h + Integer.rotateLeft(u, mix & 0x1f);
                } else {
                    mix = (mix ^ h) + (Integer.lowestOneBit(this.state) ^ h);
                }
            }
            acc = u + (u + mix + Integer.rotateRight(h, u & 0x1f)) ^ mix << (this.state & 0x1f);
            // The factor is (a 7-bit value + 1), which lies in 1..128, divided by |acc| + 1.
            // Converting to double before `Math.abs` means `acc` = Integer.MIN_VALUE gives
            // 2147483649.0 rather than a negative number. The factor is positive and finite, so
            // signs, zeros, NaN and infinities pass through unchanged.
            out[i] = xs[i] * (((Integer.rotateLeft(h, 31) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Maps up to 32 ints to mixed ints. */
    public int[] mixInts(int[] arr) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int h = 998007888;
        int acc = reversed ^ 0x3b7c6450;
        // Null gives an empty array; the output has one entry per input value up to 32.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The arithmetic shift uses the input's low five bits, so `h` is shifted right by
            // 0..31 while keeping its sign.
            acc += (h >> (v & 0x1f)) - (mix - acc);
            int st = this.state;
            int t = h + (h ^ st);
            // Subtraction binds tighter than `&`, so the selector is `(mix - acc) & 3`, one of 0
            // to 3.
            switch (mix - acc & 3) {
                case 0 -> t ^= t - v;
                case 1 -> {
                    t = mix + v;
                    t -= acc + acc;
                }
                case 2 -> t += mix * acc ^ (acc + acc) * 129;
                case 3 -> acc ^= (acc ^ t) + (mix << (acc & 0x1f));
                default -> t -= acc ^ v;
            }
            // The rest of the element's work sees this updated `mix`, and so does the next
            // element.
            mix ^= acc - st - (Integer.highestOneBit(acc) ^ mix);
            // `&` binds before `^`, so the left side is `(v | t) ^ (t & 0x1bf)`, compared signed
            // with `t`; the branch picks how `h` is rebuilt.
            if (((v | t) ^ t & 0x1bf) > t) {
                h = t - (t >> (t & 0x1f) ^ (acc + t) * 391);
                acc += (h + h) * 933 - (mix - mix);
            } else {
                h = t - ((t >> (mix & 0x1f)) - ((mix | acc) ^ mix & 0x3a));
            }
            // Evaluated as `(rotateLeft(h, 3) + acc) ^ mix`.
            res[i] = Integer.rotateLeft(h, 3) + acc ^ mix;
        }
        return res;
    }

    /** Groups up to 32 mixed ints into 8 sorted buckets. */
    public Map<Integer, List<Integer>> groupByEight(int[] arr) {
        int mix = this.state;
        // The seed uses only the state's population count (0..32), so states with equal bit counts
        // start `acc` identically.
        int bits = Integer.bitCount(mix);
        int h = 998007713;
        int acc = bits ^ 0x3b7c63a1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // A TreeMap returns buckets in ascending key order, and only keys that received a value
        // are present; each list keeps input order.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h - ((mix ^ h) + Integer.rotateRight(mix, acc & 0x1f));
            int u = mix + (mix * acc + ((t | t) ^ t & 0x38a));
            mix = u + (u ^ acc);
            h = t ^ (mix + acc) * 447;
            int mode = ((h | v) ^ h & 0x315) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    h = Integer.rotateLeft(acc, v & 0x1f);
                } else {
                    acc ^= h + acc;
                }
            } else {
                // `mix ^ acc ^ mix` equals `acc`, so this branch simply sets `mix` to `acc`.
                mix ^= acc ^ mix;
            }
            // Two passes, each subtracting a byte-reversed `mix` term and XORing `acc` with a
            // rotation of itself.
            for (int r = 0; r < 2; r++) {
                int w = acc - (Integer.reverseBytes(mix) ^ acc);
                acc = w ^ Integer.rotateLeft(w, h & 0x1f);
            }
            // The sign bit is cleared before `% 8`, so keys lie in 0..7.
            int key = ((Integer.rotateLeft(h, 14) - acc ^ mix) & 0x7fffffff) % 8;
            // The stored value is the input XORed with `acc`, not the input itself.
            map.computeIfAbsent(key, bucket -> new ArrayList<>()).add(v ^ acc);
        }
        return map;
    }

    /** Groups up to 32 ints, last first, into 16 buckets. */
    public Map<Integer, List<Integer>> groupBySixteen(int[] arr) {
        int mix = this.state;
        int h = 0x3b7c6179 ^ Integer.bitCount(mix);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // A LinkedHashMap keeps buckets in the order each key was first produced.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Walks the first `n` values from last to first: with `n` = 3 it reads indices 2, 1,
            // 0.
            int v = arr[n - 1 - i];
            int t = (h + v) * 765 + (h + mix);
            mix -= h >>> (h & 0x1f);
            int st = this.state;
            int rounds = 3;
            // `-` binds before `&`, so the selector is `(t - st) & 3`.
            int mode = t - st & 3;
            if (mode != 0) {
                if (mode != 1) {
                    t += (t + mix) * 969;
                } else {
                    h = Integer.rotateRight(h, v & 0x1f);
                }
            } else {
                h = mix - st + (st + mix) * 5;
            }
            // Three passes with `rounds` = 2, 1, 0 inside the body; the overflow-prone product
            // decides between XORing `h` and subtracting a rotation of `h` from `t`.
            while (rounds-- > 0) {
                if ((this.state + t) * 69 < rounds) {
                    h ^= (t | mix) ^ t & 0x338;
                } else {
                    t -= Integer.rotateLeft(h, rounds & 0x1f);
                }
            }
            // `h` is overwritten with twice `t`, discarding the earlier updates, and both the key
            // and the stored value below use this new `h`.
            h = t + t;
            // Keys lie in 0..15 after the sign bit is cleared.
            int key = ((Integer.rotateLeft(t, 16) - h ^ mix) & 0x7fffffff) % 16;
            map.computeIfAbsent(key, bucket -> new ArrayList<>()).add(v ^ h);
        }
        return map;
    }

    /** Returns the last index among the first 32 whose mixed code equals the target, or -1. */
    public int indexOfMatch(int[] arr, int target) {
        // The target is folded into the starting `mix` and is also the value compared below.
        int mix = this.state ^ target;
        Integer.bitCount(mix);
        // A null array gives `n` = 0, so the loop is skipped and -1 is returned.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int h = 998007796;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int st = this.state;
            // `mix - mix` is zero, so the last XOR term adds nothing; `h` changes through `(h |
            // st) ^ (h & 0x279)`.
            h ^= (h | st) ^ h & 0x279 ^ mix - mix;
            int t = mix + Integer.rotateLeft(mix, st & 0x1f);
            int y = h ^ t;
            int rounds = 4;
            // Four passes; the signed test `t + y < t` depends on the sign of `y` and on
            // wraparound of the sum.
            do {
                if (t + y < t) {
                    t = y * h - t * y;
                } else {
                    t = (t + this.state) * 645;
                }
            } while (--rounds > 0);
            int shift = h & 0x1f;
            int rotated = Integer.rotateLeft(h, shift);
            mix = t + (Integer.rotateRight(t, shift) ^ rotated);
            // Every index whose code equals the target overwrites `idx`, so the highest matching
            // index among the first 32 is returned.
            if ((y - ((mix + h) * 367 + y * y) ^ (Integer.rotateLeft(h, 19) ^ mix)) == target) idx = i; // last match
        }
        return idx;
    }

    /** Counts trimmed strings, each suffixed with a hashed hex tag. */
    public Map<String, Integer> countStrings(String[] items) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int h = 998007559;
        int acc = bits ^ 0x3b7c6307;
        // At most 32 items are counted; null yields an empty map.
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // A null item contributes hash code 0 here and an empty string to the key below.
            int code = item == null ? 0 : item.hashCode();
            int t = h + (Integer.reverseBytes(h) ^ h ^ mix + code);
            // `acc ^ 1` flips bit 0, so the test holds exactly when `acc` is odd: for 5, 4 <= 5 is
            // true; for 4, 5 <= 4 is false.
            if ((acc ^ 1) <= acc) {
                t -= (code | t) ^ t & 0x15d ^ t + t;
            } else {
                acc -= Integer.rotateLeft(mix, mix & 0x1f);
            }
            mix ^= (acc ^ t) + ((t | acc) ^ t & 0x17e);
            h = t ^ (Integer.reverse(mix) ^ t) + Integer.rotateLeft(t, t & 0x1f);
            // Low two bits of a self-rotated `mix` choose among three updates; modes 2 and 3 share
            // the first branch.
            int mode = Integer.rotateRight(mix, mix & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mix += Integer.reverse(this.state) ^ acc ^ (this.state ^ acc);
                } else {
                    mix = h << (h & 0x1f);
                }
            } else {
                h -= (this.state + mix) * 829;
            }
            // Trimming happens after hashing, so two items that differ only in surrounding spaces
            // can share a key text but contribute different `code` values.
            String s = item == null ? "" : item.trim();
            // The tag is five bits printed as lowercase hex, "0" through "1f". It depends on the
            // register history as well as the item, so equal texts at different positions can get
            // different tags and be counted apart.
            String k = s + Integer.toHexString((Integer.rotateLeft(h, 9) ^ mix ^ acc) & 0x1f);
            // Counts are per full key including its tag; the map keeps first-insertion order.
            int count = map.getOrDefault(k, 0) + 1;
            map.put(k, count);
        }
        return map;
    }

    /** Maps up to 32 bytes to mixed bytes using a seed. */
    public byte[] mixBytes(byte[] b, int seed) {
        // The seed and state are XORed, so swapping bits between them leaves the starting register
        // unchanged.
        int mix = seed ^ this.state;
        int reversed = Integer.reverseBytes(mix);
        int h = 998007476;
        int acc = reversed ^ 0x3b7c62b4;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = b[i];
            // The test uses wrapped int arithmetic; either `acc` and `mix` are reseeded from the
            // state, or `h` absorbs the byte.
            if ((acc + acc) * 863 <= 16) {
                int st = this.state;
                acc += mix * st;
                mix = h - v + st * acc;
            } else {
                h += mix * mix - (h ^ v);
            }
            int q = mix + ((h | mix) ^ h & 0x1c9 ^ Integer.rotateLeft(h, acc & 0x1f));
            acc += acc - q;
            mix = q - v * h;
            // The narrowing cast keeps only the low eight bits of the fold.
            out[i] = (byte) (Integer.rotateLeft(h, 9) + acc ^ mix);
        }
        return out;
    }

    /** Maps up to 32 ints to scrambled ints. */
    public int[] scrambleInts(int[] src) {
        int mix = this.state;
        // Bit reversal, not byte reversal, seeds `acc` here.
        int reversed = Integer.reverse(mix);
        int h = 998007839;
        int acc = reversed ^ 0x3b7c641f;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // `h` advances each element from the state and both other registers before the value
            // is mixed in.
            h += (this.state + acc) * 297 + (acc - mix);
            for (int k = 0; k < 4; k++) acc ^= h - this.state;
            int stamp = 4;
            // Because `acc` appears twice in the XOR chain, the result is `reverse(mix) ^ (acc *
            // mix)`.
            acc ^= Integer.reverse(mix) ^ acc ^ acc * mix;
            mix += Integer.rotateRight(mix, this.state & 0x1f) + (this.state ^ acc);
            // Four passes with `stamp` = 4, 3, 2, 1; the input value reaches `acc` only through
            // `(h + v) * 629`.
            do {
                acc += (h + v) * 629;
                mix ^= mix - stamp - Integer.rotateRight(mix, stamp & 0x1f);
            } while (--stamp > 0);
            // `+` binds before `^`: `(rotateLeft(h, 12) + acc) ^ mix`.
            out[i] = Integer.rotateLeft(h, 12) + acc ^ mix;
        }
        return out;
    }

    /** Counts trimmed strings, each suffixed with a hashed hex tag. */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int h = 998007598;
        int acc = bits ^ 0x3b7c632e;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int code = item == null ? 0 : item.hashCode();
            int step;
            // The signed test on the wrapped square of `h` selects between a rotation-based step
            // and `mix * code`.
            if (h * h > 1) {
                int shift = code & 0x1f;
                h ^= acc * h ^ Integer.rotateLeft(acc, shift);
                step = Integer.rotateLeft(mix, shift) - (mix >>> (this.state & 0x1f));
            } else {
                step = mix * code;
            }
            h -= step;
            int x = acc ^ (Integer.reverse(code) ^ mix);
            // Four rounds with `r` = 0..3; in the first round `x * r` is zero.
            for (int r = 0; r < 4; r++) {
                int st = this.state;
                h -= ((x | mix) ^ x & 0x297) + ((h | st) ^ h & 0x1c4);
                x ^= x * r ^ h - st;
            }
            mix ^= mix - this.state - (Integer.bitCount(mix) ^ mix);
            acc = x ^ ((x | x) ^ x & 0xab) - (h + x);
            String s = item == null ? "" : item.trim();
            // Same key scheme as the other string counter: trimmed text plus a five-bit hex tag,
            // counted per full key in first-seen order.
            String k = s + Integer.toHexString((Integer.rotateLeft(h, 27) ^ mix ^ acc) & 0x1f);
            int count = map.getOrDefault(k, 0) + 1;
            map.put(k, count);
        }
        return map;
    }

    /** Scales up to 32 doubles by factors derived from their bit patterns. */
    public double[] scrambleDoubles(double[] vals) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int h = 998007238;
        int acc = bits ^ 0x3b7c61c6;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are used.
            int folded = (int) Double.doubleToLongBits(vals[i]);
            int t = acc - (acc ^ h);
            int u = h ^ Integer.rotateRight(mix, t & 0x1f);
            mix += (this.state ^ t) + ((mix | mix) ^ mix & 0x32d);
            // Through to the loop below, only `mix` carries forward into later steps.
            Integer.reverseBytes(mix);
            Integer.bitCount(t);
            for (int r = 0; r < 3; r++) {
                mix -= Integer.bitCount(u) ^ t;
            }
            acc = t + ((mix | t) ^ mix & 0x301);
            // `highestOneBit` keeps only the top set bit of the folded input, so many inputs give
            // the same term here.
            h = u - (Integer.highestOneBit(folded) ^ acc);
            int level = 2;
            // Two passes; the second branch runs only when the rotated `mix` equals 18.
            do {
                if (Integer.rotateLeft(mix, acc & 0x1f) != 18) {
                    mix ^= acc * mix - (Integer.reverseBytes(h) ^ mix);
                } else {
                    acc = (mix + h) * 67;
                }
            } while (--level > 0);
            // Same scaling rule as the other double methods: a factor of 1..128 divided by |acc| +
            // 1.
            out[i] = vals[i] * (((Integer.rotateLeft(h, 13) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Folds up to 32 longs, last first, into a long digest. */
    public long digestLongs(long[] longs) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int h = 998007548;
        int acc = reversed ^ 0x3b7c62fc;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            // Visits the first `n` longs from last to first.
            long L = longs[n - 1 - i];
            // Folds the two halves: for L = 0x0000000100000002 the int is 1 ^ 2 = 3.
            int mid = (int) (L ^ L >>> 32);
            // Mode 0 subtracts into `mix`; mode 1 adds `mix * mix` to `h`; modes 2 and 3 add the
            // masked expression to `h`.
            int mode = Integer.rotateLeft(h, this.state & 0x1f) & 3;
            if (mode != 0) {
                h += mode != 1 ? (this.state | h) ^ h & 0x275 : mix * mix;
            } else {
                mix -= h * mid;
            }
            // Expanding the subtraction gives `mix = h + 2 * mid`, with wraparound.
            mix -= mix - mid - (h + mid);
            Integer.highestOneBit(mid);
            for (int j = 0; j < 2; j++) {
                h += Integer.rotateLeft(mix, mix & 0x1f) + ((mix | h) ^ mix & 0x29b);
            }
            h = h ^ (h + mix) * 19 ^ (Integer.reverse(this.state) ^ acc) - Integer.rotateRight(acc, mid & 0x1f);
        }
        // The mask makes the low half `h` unsigned; for h = -1 the low word is 0xffffffff and no
        // sign bits flood the high word.
        return (long) (Integer.rotateLeft(h, 11) + acc ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /** Maps up to 32 ints to transformed ints. */
    public int[] transformInts(int[] src) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int h = 998007634;
        int acc = reversed ^ 0x3b7c6352;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            h -= Integer.bitCount(h) ^ acc;
            int twice = mix + mix;
            acc += h * v;
            // Precedence makes this `twice ^ (twice - v)`.
            int t = twice ^ twice - v;
            int u;
            // Equality test on the masked combination decides how `u` is formed;
            // `Integer.bitCount(1)` in the other branch is the constant 1.
            if (((t | acc) ^ t & 0x2b4) == acc) {
                u = t + (t >> (v & 0x1f) ^ this.state + h);
            } else {
                u = t ^ (this.state * t ^ (Integer.bitCount(1) ^ h));
            }
            // The new `mix` depends on the state, so the next element's `twice` also changes with
            // it.
            mix = u + (this.state + u) * 555;
            out[i] = Integer.rotateLeft(h, 22) ^ mix ^ acc;
        }
        return out;
    }

    /** Mixes two ints, then combines the gcd of two derived values with the mix. */
    public long mixPairGcd(int a, int b) {
        // `a` and `b` enter symmetrically here; later steps use `a` alone, so swapping the
        // arguments can change the result.
        int x = a ^ b ^ state;
        int t = Integer.bitCount(x) ^ 0x3b7c639c;
        int u;
        if (t * 998007708 > x) {
            u = t + (Integer.bitCount(998007708) ^ t);
        } else {
            u = t ^ t - state;
        }
        int shifted = 998007708 >> (u & 0x1f);
        int h = u & 0x59 ^ (u | x);
        Integer.rotateLeft(x, shifted & 0x1f);
        // Two rounds, each shifting `h` left by the low five bits of the current `x`.
        for (int i = 0; i < 2; i++) x += h << (x & 0x1f);
        int y = shifted + ((h | a) ^ h & 0x1dd);
        int z = h ^ h + y;
        // Simplifies to `y + (highestOneBit(y) ^ y)`.
        int g = y - (y - y - (Integer.highestOneBit(y) ^ y));
        // Widening to long before `Math.abs` keeps Integer.MIN_VALUE positive, and adding a byte
        // plus one makes both operands at least 1, so the loop ends and the gcd is at least 1.
        long la = Math.abs((long) a) + (x & 0xff) + 1L;
        long lb = Math.abs((long) b) + (g & 0xff) + 1L;
        // Euclid's algorithm
        while (lb != 0) {
            // Euclid in longs: for la = 13 and lb = 19, the pairs go (19, 13), (13, 6), (6, 1),
            // (1, 0), leaving la = 1.
            long rem = la % lb;
            la = lb;
            lb = rem;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // all high 32 bits of the gcd.
        return la ^ (x ^ Integer.rotateLeft(g, 30) ^ z);
    }

    /** Copies a map, prefixing each key and suffixing it with a hashed hex tag. */
    public Map<String, String> prefixHashedEntries(Map<String, String> map, String delim) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int h = 998007569;
        int acc = reversed ^ 0x3b7c6311;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null delimiter is treated as empty text.
        if (map == null) return out;
        if (delim == null) delim = "";
        for (var e : map.entrySet()) {
            // `String.valueOf` turns a null key (and, below, a null value) into the text "null".
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            if ((Integer.bitCount(mix) ^ h) > h) {
                h = h - (h + kh) + (kh ^ mix);
            } else {
                acc = h ^ mix;
            }
            int t = h - ((mix + h) * 781 - Integer.rotateLeft(h, this.state & 0x1f));
            // `t ^ t` is zero, so `mix` restarts at 0 for each entry's remaining steps.
            mix = t ^ t;
            int u = t ^ t + mix;
            int st = this.state;
            h = u - ((u >> (st & 0x1f)) + (st ^ mix));
            int step = 1;
            // A single pass with `step` = 0 inside the body, so the test compares `h ^ mix`
            // against 0.
            while (step-- > 0) {
                if ((h ^ mix) >= step) {
                    int shift = h & 0x1f;
                    mix = mix << shift ^ Integer.rotateRight(h, shift);
                } else {
                    h ^= mix + step;
                }
            }
            // The hex tag is the unsigned form of an int, one to eight lowercase digits with no
            // padding. If two entries produce the same new key, the later value replaces the
            // earlier one.
            String out2 = delim + k + Integer.toHexString(Integer.rotateLeft(h, 27) - acc ^ mix);
            out.put(out2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Groups up to 32 mixed ints into 13 sorted buckets. */
    public Map<Integer, List<Integer>> groupByThirteen(int[] arr) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int h = 998007415;
        int acc = reversed ^ 0x3b7c6277;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Sorted keys 0..12; lists keep the order values were added.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Shift binds before `&`, so this takes the low two bits of `mix` shifted left by `acc
            // & 0x1f`. Any shift of 2 or more makes it 0.
            int mode = mix << (acc & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mix ^= acc >>> (h & 0x1f);
                } else {
                    acc += (acc + acc) * 287 - (mix ^ h);
                }
            } else {
                acc = (mix | v) ^ mix & 0x2d8 ^ h - this.state;
            }
            int m;
            // The square wraps, so this is a signed comparison of a wrapped value.
            if (acc * acc >= mix) {
                h = Integer.rotateLeft(h, this.state & 0x1f);
                m = acc + (Integer.reverseBytes(mix) ^ mix);
            } else {
                m = acc - (mix - h);
            }
            int st = this.state;
            // `m - m` is zero, so this subtracts `m * st`.
            mix -= m * st ^ m - m;
            h += mix >>> (h & 0x1f);
            acc = m ^ mix + v + (Integer.highestOneBit(st) ^ m);
            // Keys lie in 0..12 after clearing the sign bit; stored values are `v ^ acc`.
            int key = ((Integer.rotateLeft(h, 28) + acc ^ mix) & 0x7fffffff) % 13;
            map.computeIfAbsent(key, bucket -> new ArrayList<>()).add(v ^ acc);
        }
        return map;
    }

    /** Mixes a value already mixed by {@link HashMixer10}. */
    public int mixWithSeed(int value) {
        // The first step is delegated to a new HashMixer10 each call; its result is then combined
        // with `state`.
        int local = new HashMixer10().mixValue(value);
        int h = state ^ local;
        Integer.reverseBytes(h);
        int mix1 = local & 0x1f;
        for (int t = 0; t < 2; t++) {
        }
        int rounds = 2;
        int x;
        do {
            // Each pass computes `0 - (state ^ h)` from unchanged inputs, so two passes leave the
            // same `x`.
            x = (h ^ h) - (state ^ h);
        } while (--rounds > 0);
        int y = (Integer.lowestOneBit(local) ^ h) - (x + 998007336);
        int r = 998007336 - Integer.rotateLeft(h, mix1);
        int rotated = Integer.rotateLeft(y, r & 0x1f);
        int q = (Integer.reverseBytes(state) ^ r) + rotated * y;
        // Combines the rotation-derived `r` and `q` with `y`.
        return y ^ (Integer.rotateLeft(r, 1) ^ q);
    }

    /** Mixes a single int with the state. */
    public int mixValue(int x) {
        int h = this.state ^ x;
        int s = Integer.bitCount(h) ^ 0x3b7c6240;
        int st = this.state;
        // `+` binds before `^`: the constant is XORed with `998007360 + st`.
        int order = 0x3b7c6240 ^ 998007360 + st;
        int m = s + (st + h) * 363;
        int rounds = 1;
        while (rounds-- > 0) {
            int step;
            // `state + h != h` holds exactly when the state is nonzero, so the default state
            // 917657 always takes the first branch.
            if (this.state + h != h) {
                step = ((order | order) ^ order & 0x190) + (order + m);
            } else {
                order = m | m;
                step = m & 0x41;
            }
            order ^= step;
        }
        int cur = this.state;
        // `order - (order - cur)` equals `cur`, so `y` is the state.
        int y = order - (order - cur);
        int z = h ^ m + y;
        int q = m + (Integer.highestOneBit(cur) ^ z);
        // `&` before `^`: the added term is `(x | m) ^ (m & 0x159)`, and the sum is rotated left
        // by 13.
        return Integer.rotateLeft(y + ((x | m) ^ m & 0x159), 13) ^ z ^ q;
    }

    /** Combines two ints with the state. */
    public int combinePair(int a, int b) {
        // XOR makes this start symmetric in `a` and `b`, but `a` appears again below.
        int x = b ^ a ^ state;
        int y = Integer.reverseBytes(x) ^ 0x3b7c62f3;
        int h = 998007539 + (state + 998007539) * 383;
        int rounds = 1;
        // One pass; `rounds` is already 0 inside the body, so `x << 0` is `x` and `y` is XORed
        // with `x`.
        while (rounds-- > 0) {
            h += (Integer.lowestOneBit(h) ^ y) - x * x;
            y ^= x << (rounds & 0x1f);
        }
        int t = h + ((Integer.reverseBytes(state) ^ h) + ((h | h) ^ h & 0x282));
        int u = y + ((state | y) ^ y & 0x9f) - a ^ (t ^ x);
        // Evaluated as `rotateLeft(t, 24) ^ (x + a * x) ^ u`.
        return Integer.rotateLeft(t, 24) ^ x + a * x ^ u;
    }

    /** Returns the last index among the first 32 whose mixed code equals the target, or -1. */
    public int findIndexOf(int[] arr, int target) {
        // The target seeds `h` and is also compared against each code.
        int h = this.state ^ target;
        int bits = Integer.bitCount(h);
        int acc = 998007753;
        int code = bits ^ 0x3b7c63c9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) {
                h = (h ^ h * acc) + code * acc;
            }
            // Four values built from this element feed `acc` through their lowest set bits.
            int[] scratch = new int[4];
            int st = this.state;
            int stack = (code ^ h + st + (acc - code)) + (h * acc - (acc << (st & 0x1f)));
            code = stack ^ (Integer.bitCount(v) ^ acc) + ((stack | v) ^ stack & 0xa7);
            scratch[0] = Integer.lowestOneBit(code) ^ h;
            scratch[1] = h + v;
            scratch[2] = this.state + acc;
            scratch[3] = v ^ h;
            for (int k = 0; k < 4; k++) {
                acc -= Integer.lowestOneBit(scratch[k]) ^ code;
            }
            // Later matches overwrite earlier ones; -1 means no match among the first 32, or a
            // null or empty array.
            if ((Integer.rotateLeft(acc, 15) - code ^ h) == target) idx = i;
        }
        return idx;
    }

    /** Returns the last index among the first 32 whose mixed code equals the target, or -1. */
    public int findIndexAlt(int[] arr, int target) {
        int h = state ^ target;
        int acc = Integer.reverseBytes(h) ^ 0x3b7c6295;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Shift binds before `^`: `h ^ (998007445 << (h & 0x1f))`.
            int t = h ^ 998007445 << (h & 0x1f);
            acc -= (acc >> 21) - t * t;
            int m = acc | v;
            h = t - (acc & 0x148 ^ m);
            // Modes 2 and 3 XOR different terms into `h`, mode 1 adjusts `acc`, and mode 0 resets
            // `h` to a fixed value.
            int mode = (Integer.bitCount(v) ^ acc) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    h ^= mode != 2 ? acc & 0x2c6 ^ m : (h + acc) * 335 + (h >> (state & 0x1f));
                } else {
                    acc -= (state | 0x3b7c6295) ^ 0x91;
                }
            } else {
                h = 1414425273;
            }
            // Last matching index wins; -1 is returned for no match or empty input.
            if ((Integer.rotateLeft(998007445, 10) - acc ^ h) == target) res = i; // last one
        }
        return res;
    }

    /** Mixes each cell of up to 16x16 cells into a long digest. */
    public long digestMatrixLoop(int[][] grid) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int h = 998007580;
        int acc = reversed ^ 0x3b7c631c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Row-major and left to right, unlike the right-to-left walk in
                    // `digestMatrix`.
                    int z = grid[i][j];
                    int a = (h + h) * 729;
                    int b = acc & 0x1da ^ (acc | h);
                    int t = a + (b + a) * 445;
                    int guard = 3;
                    while (guard-- > 0) {
                        // `b - b` is zero, so the first branch runs whenever `h` is nonzero,
                        // setting `h` to `t + z`.
                        if (b - b != h) {
                            h = t + z;
                        } else {
                            t = (t & 0xd4 ^ (t | b)) + (h >>> (b & 0x1f));
                        }
                    }
                    // Three subtractions of the same amount, since neither `state` nor `h` changes
                    // inside the loop.
                    for (int k = 0; k < 3; k++) t -= (this.state + h) * 979;
                    acc = b ^ (t + t) * 697;
                    mix = t ^ (acc << (h & 0x1f)) + (z ^ h);
                }
            }
        }
        // High word from the fold; low word is `h` as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(h, 18) + acc ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /** Creates up to 64 longs from the given count and the state. */
    public List<Long> sequenceLongs(int n) {
        // The seed uses the raw count before clamping: n = 100 seeds with 100 yet yields 64
        // values.
        int mix = state ^ n;
        int bits = Integer.bitCount(mix);
        int h = 998007599;
        int acc = bits ^ 0x3b7c632f;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64, so a zero or negative count returns an empty list.
        n = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n; i++) {
            int x = (h ^ Integer.rotateRight(acc, state & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f);
            h = x + (Integer.reverse(x) ^ mix);
            acc += h + h - (state + h);
            int u = mix ^ h;
            int t = u + acc;
            // Cases 0 and 1 rebuild `acc` from rotations by the index; values 2 and 3 both XOR the
            // square of `acc` into `h`.
            switch (t & 3) {
                case 0 -> {
                    t = Integer.rotateLeft(acc, i & 0x1f);
                    acc -= t;
                }
                case 1 -> {
                    acc = Integer.rotateLeft(u, i & 0x1f);
                    acc -= t;
                }
                default -> h ^= acc * acc;
            }
            mix = u ^ ((acc | acc) ^ acc & 0x366);
            // Each element packs the fold into the high word and `h` unsigned into the low word.
            long val = (long) (Integer.rotateLeft(h, 8) ^ mix ^ acc) << 32 ^ h & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /** Creates up to 64 longs from the given count and the state. */
    public List<Long> sequenceLongsAlt(int n) {
        int mix = state ^ n;
        int reversed = Integer.reverseBytes(mix);
        int h = 998007467;
        int acc = reversed ^ 0x3b7c62ab;
        List<Long> out = new ArrayList<>();
        // Same clamping as the other sequence method: at most 64 values, none for counts of zero
        // or less.
        n = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n; i++) {
            int a = acc + (Integer.highestOneBit(acc) ^ acc);
            mix ^= h + mix;
            for (int k = 0; k < 3; k++) {
                h += Integer.rotateLeft(mix, h & 0x1f);
            }
            // `h` is replaced by a logical shift of `mix`, so the additions in the loop above
            // survive only through `mix`.
            h = mix >>> (a & 0x1f);
            acc = a - (h ^ a);
            long v = (long) (Integer.rotateLeft(h, 3) - acc ^ mix) << 32 ^ h & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /** Returns running differences of mixed longs for up to 32 ints. */
    public long[] accumulateLongs(int[] xs) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int h = 998007476;
        int acc = bits ^ 0x3b7c62b4;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        // `cur` accumulates across elements, so every entry depends on all earlier ones.
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int k = 2;
            while (k-- > 0) {
                h = h + (mix + acc) * 101 + (Integer.rotateRight(acc, k & 0x1f) + ((this.state | mix) ^ mix & 0x6b));
            }
            int st = this.state;
            h -= (h + st) * 51 - (mix - mix);
            mix -= acc << (mix & 0x1f) ^ ((mix | h) ^ mix & 0x119);
            acc -= (v | acc) ^ acc & 0x147 ^ h >> (st & 0x1f);
            // Subtracting each step's packed long makes `out[i]` the negated running sum with
            // wraparound: steps 5 and 7 give -5 and then -12.
            cur -= (long) (Integer.rotateLeft(h, 7) - acc ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /** Groups up to 32 mixed ints into 15 buckets. */
    public Map<Integer, List<Integer>> groupByFifteen(int[] arr) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int h = 998007293;
        int acc = bits ^ 0x3b7c61fd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Buckets appear in first-hit order; keys run 0..14.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int[] perms = new int[2];
            int v = arr[i];
            perms[0] = Integer.rotateRight(h, this.state & 0x1f);
            perms[1] = (acc | v) ^ acc & 0x2ee;
            // Two rotations of `mix`; `acc ^ acc` is zero, so each step is a pure rotation by the
            // low five bits of a slot.
            for (int k = 0; k < perms.length; k++) {
                mix = Integer.rotateLeft(mix, perms[k] & 0x1f) - (acc ^ acc);
            }
            int y = h - ((acc + v) * 251 ^ (h + mix) * 897);
            acc ^= mix * v;
            mix ^= Integer.reverse(acc) ^ acc;
            int st = this.state;
            h = y + (y - st);
            // Shift binds before `&`, so any shift of 2 or more gives mode 0.
            int mode = acc << (mix & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc += (acc + mix) * 183 + (h - v);
                } else {
                    mix += h + acc;
                }
            } else {
                h += (st + h) * 713;
            }
            // The sign bit is cleared before `% 15`; stored values are `v ^ acc`.
            int key = ((Integer.rotateLeft(h, 5) + acc ^ mix) & 0x7fffffff) % 15;
            map.computeIfAbsent(key, bucket -> new ArrayList<>()).add(v ^ acc);
        }
        return map;
    }

    /** Copies a map, prefixing each key and suffixing it with a hashed hex tag. */
    public Map<String, String> prefixHashedKeys(Map<String, String> map, String prefix) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int h = 998007659;
        int acc = bits ^ 0x3b7c636b;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix becomes empty text.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (var e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int a = h ^ Integer.bitCount(kh);
            int b = a + ((a | kh) ^ a & 0x21a ^ (a ^ acc));
            int t = mix ^ (b * mix ^ mix + b);
            // Signed comparison of a wrapped product with the key's hash chooses between resetting
            // `h` from `acc` and deriving it from `b` and `t`.
            if ((acc + b) * 147 < kh) {
                h = acc + acc;
                acc *= kh;
            } else {
                h = b ^ (b + t) * 961 - Integer.rotateRight(t, acc & 0x1f);
            }
            mix = t - ((h >> (h & 0x1f)) + (Integer.lowestOneBit(acc) ^ t));
            // The new key is prefix + original key text + an unsigned hex tag; a colliding new key
            // keeps only the later value.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 8) - acc ^ mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns running xors of mixed longs for up to 32 ints. */
    public long[] foldLongs(int[] arr) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int h = 998007623;
        int acc = reversed ^ 0x3b7c6347;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Evaluated as `(mix - h) ^ (state + h)`.
            h = mix - h ^ this.state + h;
            acc -= acc - mix;
            mix = (mix ^ Integer.reverse(v)) - (h >> (v & 0x1f));
            int d = 3;
            // Three passes with the same shape, each folding `h` and `acc` into `mix`.
            do {
                int mm = mix - ((h + acc) * 693 + mix * acc);
                mix = mm & 0x375 ^ (mm | acc) ^ acc + mm;
            } while (--d > 0);
            int passes = 2;
            while (passes-- > 0) {
                int x = acc ^ (mix + mix) * 267;
                acc = x - (mix + x) * 523;
            }
            // Running XOR: `out[i]` is the XOR of all packed steps so far, so steps 5 and 3 give 5
            // and then 6.
            cur ^= (long) (Integer.rotateLeft(h, 7) ^ mix ^ acc) << 32 ^ h & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /** Splits up to 64 characters, last first, into chunks at hash-chosen boundaries. */
    public List<String> chunkString(String s) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int h = 998008002;
        int acc = reversed ^ 0x3b7c64c2;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end backward, so chunks hold the text reversed: "abc"
            // is visited as c, b, a.
            char ch = s.charAt(len - 1 - i);
            int t = 3;
            do {
                int m = mix + (mix >>> (acc & 0x1f) ^ h * mix);
                mix = m - (m >>> (h & 0x1f));
            } while (--t > 0);
            int st = this.state;
            int m = mix - ((acc >> (ch & 0x1f)) - acc * st);
            acc ^= Integer.bitCount(st) ^ m;
            int x = m + ((Integer.bitCount(this.state) ^ h) - ((this.state | m) ^ m & 0x2a7));
            int ok = 4;
            while (ok-- > 0) {
                h ^= Integer.rotateRight(acc, this.state & 0x1f);
                acc += (acc | x) ^ acc & 0x159 ^ ((h | h) ^ h & 0x1f7);
            }
            mix = x + ((acc | h) ^ acc & 8);
            cur.append(ch);
            // Mask 5 tests bits 0 and 2 of the fold; a boundary needs both to be zero.
            if (((Integer.rotateLeft(h, 11) ^ mix ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the leftover tail; joined, the chunks equal the reversed prefix of at most 64
        // characters.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Mixes a single int with the state. */
    public int mixSingle(int v) {
        int h = state ^ v;
        int s1 = Integer.bitCount(h) ^ 0x3b7c61c0;
        int rotated = Integer.rotateRight(998007232, v & 0x1f);
        int s2 = 998007232 + h;
        // `^`, `*` and `-` mix `s1`, the rotated constant and `s2`; the last term XORs the state
        // with `h`.
        int q = (s1 ^ (s1 * v ^ (s1 + 998007232) * 973)) - (rotated ^ s2 * 95)
                - (state ^ 0x3b7c61c0 ^ (h ^ 0x3b7c61c0));
        // Adds `s2` twice.
        for (int k = 0; k < 2; k++) {
            q += s2;
        }
        int tail = h - (v + h ^ 998007232 - state);
        // Evaluated as `(rotateLeft(... , 5) - q) ^ tail`.
        return Integer.rotateLeft(998007232 - ((0x3b7c61c0 | tail) ^ 0x40), 5) - q ^ tail;
    }

    /** Maps up to 32 bytes to scrambled bytes using a seed. */
    public byte[] scrambleBytes(byte[] bytes, int seed) {
        // Seed and state combine by XOR into the starting `h`.
        int h = seed ^ state;
        int acc = Integer.reverse(h) ^ 0x3b7c6224;
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int w = h ^ (Integer.bitCount(h) ^ h);
            int rounds = 4;
            Integer.rotateRight(acc, 4);
            Integer.reverse(state);
            // Each pass replaces `acc` with `acc - 2 * acc`, that is `-acc`, so four passes give
            // back the value they started from.
            for (int k = 0; k < 4; k++) {
                acc -= acc + acc;
            }
            // Four rounds, each folding the byte into `w` and subtracting a masked form of `w`
            // from `acc`.
            while (rounds-- > 0) {
                w ^= (w + b) * 455 + (998007332 + b) * 235;
                acc -= (w | rounds) ^ w & 0x254;
            }
            acc = (w << (acc & 0x1f)) - (w ^ w);
            h = w * state;
            // The rotation of the constant is fixed; the output byte varies through `acc` and `h`.
            out[i] = (byte) (Integer.rotateLeft(998007332, 10) + acc ^ h);
        }
        return out;
    }

    /** Scales up to 32 doubles by factors derived from their bit patterns. */
    public double[] transformDoubles(double[] xs) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int h = 998007294;
        int acc = bits ^ 0x3b7c61fe;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int t = (int) Double.doubleToLongBits(xs[i]);
            // The logical shift by `mix`'s own low five bits is added to `h + t`.
            int d = (mix >>> (mix & 0x1f)) + (h + t);
            int st = this.state;
            h = h ^ t ^ d - st;
            acc ^= acc + t;
            // The test compares a logical right shift of `d` with `d`. It holds when the shift is
            // zero, and also when `d` is negative and the shift makes it non-negative.
            if (d >>> (h & 0x1f) >= d) {
                h ^= (h ^ d) + (st ^ d);
                mix = d - (acc >>> (h & 0x1f));
            } else {
                mix = d + ((Integer.reverseBytes(d) ^ acc) + (t + d) * 395);
            }
            // Same positive scaling factor as the other double methods.
            out[i] = xs[i] * (((Integer.rotateLeft(h, 10) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Copies a map, prefixing each key and suffixing it with a hashed hex tag. */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int h = 998007294;
        int acc = reversed ^ 0x3b7c61fe;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (var e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Four subtractions of the same amount, since `h` and `acc` are fixed inside the loop.
            for (int r = 0; r < 4; r++) mix -= (h | acc) ^ h & 0x199;
            h += Integer.bitCount(acc) ^ h;
            acc = mix ^ Integer.reverseBytes(kh) ^ (acc ^ Integer.bitCount(kh));
            mix = Integer.rotateRight(acc, this.state & 0x1f);
            // Modes 2 and 3 square `acc` into `mix`, mode 1 rebuilds `acc`, and mode 0 builds
            // `mix` from the key hash.
            int mode = (Integer.reverseBytes(acc) ^ mix) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mix = acc * acc;
                } else {
                    acc = ((this.state | h) ^ h & 0x7c) - (mix + h) * 25;
                }
            } else {
                mix = h + kh ^ h >> (kh & 0x1f);
            }
            // The tag is an unsigned hex int without padding; colliding new keys keep the later
            // value.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 25) - acc ^ mix);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits up to 64 characters, last first, into chunks at hash-chosen boundaries. */
    public List<String> chunkReverse(String s) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int h = 998007681;
        int acc = reversed ^ 0x3b7c6381;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads characters last first, so the resulting chunks hold reversed text.
            char c = s.charAt(n - 1 - i);
            acc ^= (h + mix) * 163;
            int z = mix + Integer.rotateLeft(h, h & 0x1f);
            int y = (h ^ Integer.reverse(c)) + (z + z) * 817;
            int m = 1;
            // One pass with `m` = 0 inside the body, so the test is whether `y + y` is positive.
            while (m-- > 0) {
                if (y + y > m) {
                    z ^= z ^ z;
                } else {
                    y ^= acc + acc;
                }
            }
            h = acc - this.state;
            mix = z - ((h + z) * 209 + (z - z));
            int shift = acc & 0x1f;
            // Selects one of four updates from a rotation of `h`.
            switch (Integer.rotateRight(h, shift) & 3) {
                case 0 -> h += h >>> shift;
                case 1 -> mix += mix << (mix & 0x1f);
                case 2 -> acc = Integer.rotateRight(h, mix & 0x1f) - (acc ^ Integer.highestOneBit(mix));
                default -> h -= Integer.reverse(h) ^ acc;
            }
            b.append(c);
            // Mask 6 tests bits 1 and 2; a chunk closes when both are zero.
            if (((Integer.rotateLeft(h, 18) + acc ^ mix) & 6) == 0) {
                out.add(b.toString());
                b.setLength(0);
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /** Splits up to 64 characters, last first, into chunks at hash-chosen boundaries. */
    public List<String> chunkByMask(String s) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int h = 998007665;
        int acc = bits ^ 0x3b7c6371;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cull = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int q = mix - (Integer.reverseBytes(mix) ^ acc);
            Integer.bitCount(this.state);
            for (int a = 0; a < 3; a++) h ^= (h + h) * 457;
            int y = q * acc;
            // Compares the bit count of `h`, XORed with `acc`, against 30 as a signed value.
            if ((Integer.bitCount(h) ^ acc) <= 30) {
                y = acc * acc;
            } else {
                acc ^= Integer.highestOneBit(y);
            }
            mix = y ^ (Integer.reverseBytes(y) ^ h) - this.state * acc;
            h ^= (h + c) * 663;
            cull.append(c);
            // All three low bits must be zero for a boundary.
            if (((Integer.rotateLeft(h, 23) ^ mix ^ acc) & 7) == 0) {
                out.add(cull.toString());
                cull.setLength(0);
            }
        }
        if (cull.length() > 0) out.add(cull.toString());
        return out;
    }

    /** Returns running xors of mixed longs for up to 32 ints. */
    public long[] accumulateMix(int[] v) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int h = 998007673;
        int acc = reversed ^ 0x3b7c6379;
        // Null returns an empty array right away; otherwise at most 32 values are processed.
        if (v == null) return new long[0];
        int n = Math.min(v.length, 32);
        long[] res = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            // Shifts `mix` by the state's low five bits and adds it to `h` twice.
            for (int b = 0; b < 2; b++) h += mix << (this.state & 0x1f);
            for (int b = 0; b < 2; b++) {
                int st = this.state;
                int m = acc - (mix >>> (st & 0x1f));
                acc = m - Integer.rotateRight(m, st & 0x1f);
            }
            int m = mix + (mix + x + (acc - mix)) + h;
            acc -= x + m ^ acc << (acc & 0x1f);
            mix = m - Integer.rotateLeft(acc, m & 0x1f);
            // Running XOR of packed longs, so each entry depends on all earlier ones.
            total ^= (long) (Integer.rotateLeft(h, 20) - acc ^ mix) << 32 ^ h & 0xffffffffL;
            res[i] = total;
        }
        return res;
    }

    /** Distributes weights for up to 64 characters, last first, over 4 buckets. */
    public int[] bucketCharCounts(String s) {
        int reversed = Integer.reverseBytes(this.state);
        int h = 998007912;
        int q = reversed ^ 0x3b7c6468;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Four counters; each character adds between 1 and 4 to one of them.
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            // Characters are visited from last to first.
            char ch = s.charAt(n - 1 - i);
            for (int k = 0; k < 3; k++) {
                q ^= h * ch - (Integer.bitCount(h) ^ q) - k + (Integer.lowestOneBit(this.state) ^ q);
            }
            int m = q * q;
            int shift = ch & 0x1f;
            h += Integer.rotateRight(h, shift) + (q << shift);
            int mr = q ^ (q >> (m & 0x1f) ^ (Integer.reverse(ch) ^ m));
            q = mr ^ Integer.rotateLeft(h, h & 0x1f) - ((m | mr) ^ m & 0x1bc);
            int st = this.state;
            // Mode 0 adds a masked term to `h`, mode 1 rotates and multiplies `h`, and modes 2 and
            // 3 adjust `m`.
            int mode = 3 & (h ^ st);
            if (mode != 0) {
                if (mode != 1) {
                    m += (ch | h) ^ h & 0x3b2 ^ m + ch;
                } else {
                    h = Integer.rotateLeft(h, st & 0x1f) ^ h * st;
                }
            } else {
                h += (h | q) ^ h & 0x308 ^ (Integer.lowestOneBit(st) ^ m);
            }
            // The sign bit is cleared before `% 4`, so the index is 0..3; the weight is `(q & 3) +
            // 1`.
            int idx = ((Integer.rotateLeft(h, 21) + q ^ m) & 0x7fffffff) % 4;
            counts[idx] += (q & 3) + 1;
        }
        return counts;
    }

    /** Mixes a single int with the state. */
    public int mixIntValue(int x) {
        int h = state ^ x;
        int a = Integer.reverseBytes(h) ^ 0x3b7c6454;
        int b = 998007892 + (h ^ x);
        int count = 4;
        // Four passes with `count` = 4, 3, 2, 1. Since `c - (c - count)` equals `count`, `h` ends
        // at 1.
        do {
            int c = h & 0x227 ^ (h | a);
            h = c - (c - count);
        } while (--count > 0);
        int d = a << (x & 0x1f) ^ a;
        // Evaluated as `d ^ (h ^ rotateLeft(...))`, with `state * d` XORed inside the rotation.
        return d ^ (h ^ Integer.rotateLeft(Integer.highestOneBit(state) ^ b ^ state * d, 14));
    }

    /** Returns the last index among the first 32 whose mixed code equals the needle, or -1. */
    public int findMatchIndex(int[] vals, int needle) {
        int h = this.state ^ needle;
        int t = Integer.reverse(h) ^ 0x3b7c63b5;
        // A null array returns -1 right away.
        if (vals == null) return -1;
        int n = Math.min(vals.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int q = vals[i];
            Integer.rotateLeft(h, t & 0x1f);
            int st = this.state;
            int m = t & 0x21f ^ (t | 0x3b7c63b5) ^ 998007733 * st;
            t = m + (998007733 + m) * 539;
            // Depends only on the state and constants, so every element computes the same `h`.
            h = Integer.highestOneBit((st + 998007733) * 195) ^ 0x3b7c63b5;
            // Later matches overwrite earlier ones; -1 if no code among the first 32 equals the
            // needle.
            if ((Integer.rotateLeft(998007733, 13) + t ^ h) == needle) found = i; // last win
        }
        return found;
    }

    /** Distributes weights for up to 64 characters over 6 buckets. */
    public int[] countBucketsSix(String s) {
        int acc = this.state;
        Integer.reverse(acc);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Six counters; each character adds 1 to 4 to one of them.
        int[] b = new int[6];
        int h = 998007366;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = Integer.lowestOneBit(acc) ^ h;
            int w = t - ((acc >> (acc & 0x1f)) - (Integer.highestOneBit(this.state) ^ t));
            acc -= w + ch;
            int shift = ch & 0x1f;
            h += (acc >>> shift) - Integer.rotateRight(acc, h & 0x1f);
            // Shift binds before `&`, so the selector is `(acc >> shift) & 3`.
            int op = acc >> shift & 3;
            int p = 2;
            switch (op) {
                case 0 -> w += this.state ^ w;
                case 1 -> w -= h - this.state;
                case 2 -> w = h + ch;
                case 3 -> h -= ch * acc + Integer.rotateRight(acc, w & 0x1f);
                default -> w ^= acc * acc;
            }
            // Two passes with `p` = 1, then 0 inside the body.
            while (p-- > 0) {
                acc ^= w * w;
                w -= acc - p ^ h - this.state;
            }
            // The sign bit is cleared before `% 6`, so the index is 0..5; the weight is `(w & 3) +
            // 1`.
            int idx = ((Integer.rotateLeft(h, 28) - w ^ acc) & 0x7fffffff) % 6;
            b[idx] += (w & 3) + 1;
        }
        return b;
    }

    /** Distributes weights for up to 64 characters, last first, over 5 buckets. */
    public int[] countBucketsFive(String s) {
        int m = this.state;
        int reversed = Integer.reverseBytes(m);
        int h = 998007581;
        int acc = reversed ^ 0x3b7c631d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] b = new int[5];
        for (int i = 0; i < n; i++) {
            // Characters are visited from last to first.
            char ch = s.charAt(n - 1 - i);
            int tt = h - ((m + acc) * 587 - (Integer.highestOneBit(this.state) ^ h));
            int mm = acc ^ Integer.bitCount(m) ^ ((m | acc) ^ m & 0x2ea);
            switch (Integer.rotateLeft(m, tt & 0x1f) & 3) {
                case 0 -> {
                    int stz = mm * tt;
                    tt += stz - stz;
                }
                case 1 -> tt ^= m >> (m & 0x1f) ^ this.state * m;
                case 2 -> tt -= this.state * m - (mm << (mm & 0x1f));
                default -> mm += (mm | mm) ^ mm & 0x6a;
            }
            acc = mm - (ch ^ mm ^ Integer.rotateRight(tt, this.state & 0x1f));
            h = tt - (tt >> (acc & 0x1f)) ^ (Integer.reverse(acc) ^ acc) + (acc >>> (m & 0x1f));
            // `m` never changes after seeding, so it acts as a fixed per-call term; the index is
            // 0..4.
            int idx = ((Integer.rotateLeft(h, 29) ^ m ^ acc) & 0x7fffffff) % 5;
            b[idx] += (acc & 3) + 1;
        }
        return b;
    }

    /** Returns the last index among the first 32 whose mixed code equals the needle, or -1. */
    public int findMatchPosition(int[] vals, int needle) {
        int run = state ^ needle;
        int reversed = Integer.reverse(run);
        int h = 998007886;
        int acc = reversed ^ 0x3b7c644e;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int r = -1;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // `q` starts from `acc` and the difference between `run` and `h`, then three rounds
            // fold both together.
            int q = acc + (run - h);
            for (int j = 0; j < 3; j++) {
                run += h + q;
                q ^= (q ^ run) - (run >> (j & 0x1f));
            }
            int code = h - (q + q - (Integer.reverse(h) ^ h));
            acc = (q ^ run) + (code ^ code);
            h = code ^ v + acc;
            // Last match wins; -1 is returned when nothing among the first 32 matches.
            if ((Integer.rotateLeft(h, 30) ^ run ^ acc) == needle) r = i; // last match
        }
        return r;
    }

    /** Maps up to 32 bytes to mixed bytes using a seed. */
    public byte[] mixByteArray(byte[] b, int seed) {
        int h = seed ^ state;
        int bits = Integer.bitCount(h);
        int t = 998007413;
        int acc = bits ^ 0x3b7c6275;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = b[i];
            int rounds = 2;
            while (rounds-- > 0) {
                // `acc - acc` is zero, so `m` is `-(h * h)`, and `acc` becomes `m` XOR a rotation
                // of itself.
                int m = acc - acc - h * h;
                acc = m ^ Integer.rotateRight(m, h & 0x1f);
            }
            // Triples `t` each byte with wraparound, so the byte at index i sees the constant
            // times 3 to the power i + 1.
            t += t + t;
            int shift = t & 0x1f;
            int m = acc - (h - t - Integer.rotateRight(h, shift));
            acc = m + (state ^ m);
            // When equality holds, `acc` is reset from `t + h`; otherwise `h` is rebuilt from two
            // rotations.
            if ((acc ^ h) == t) {
                acc = (t + h) * 941;
            } else {
                h = Integer.rotateRight(h, h & 0x1f) - Integer.rotateRight(t, shift);
            }
            // Only the low eight bits of the fold reach the output byte.
            out[i] = (byte) (Integer.rotateLeft(t, 23) - acc ^ h);
        }
        return out;
    }
}
