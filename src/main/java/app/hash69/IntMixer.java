/*
 * Derives deterministic pseudo-random values from its inputs and the public seed: running 64-bit
 * chains over int arrays, single 64-bit hashes of long arrays and int matrices, scrambled ints,
 * bytes and printable strings, rescaled doubles, bucket counts and split string segments. Each
 * method copies seed (and sometimes a salt or its argument) into local int state, folds input
 * values into that state with shifts, rotations, wrapping multiplies and XORs, and emits one
 * output per element or one value at the end. No method writes a field, so calls share only seed,
 * and changing seed changes every later result. Inputs are capped at 32 array elements, 64 string
 * chars or 16 by 16 matrix cells; null arrays, strings and maps give empty results, while null
 * matrices or long arrays hash as if empty.
 */
package app.hash69;

import app.hash134.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances hold no per-call state, so the same seed and the same input always give the same
 * output, whatever calls came before.
 */
public final class IntMixer {
    /**
     * Public and mutable; each method reads it at call time, both as the starting state and again
     * inside its loops, so assigning it between calls changes all outputs.
     */
    public int seed = 697235;
    /**
     * Assigned once by the constructor and final after that.
     */
    public final long baseKey;

    public IntMixer() {
        baseKey = 855923991L;
    }

    /**
     * Returns a running XOR chain: out[i] is the XOR of the 64-bit contributions of elements 0 to
     * i, so each entry depends on every earlier element as well as its own.
     */
    public long[] accumulateHashes(int[] values) {
        int state = seed;
        int acc = 0x33045f18 ^ Integer.reverse(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Only the first 32 values are read; a 40-element array yields 32 longs and elements
            // 32 to 39 have no effect.
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;

        for (; index < count; index++) {
            int value = values[index];
            int mix = ((acc | state) ^ acc & 0x38f) - (state + state) * 311;
            int branch = acc - acc & 3;
            int remaining = 1;
            int left;
            int right;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= seed * acc;
                    } else {
                        state = (mix + value) * 609 ^ ((mix | value) ^ mix & 0x3dd);
                    }
                } else {
                    left = state << (seed & 0x1f);
                    right = mix >> (acc & 0x1f);
                    acc -= left + right;
                }
            } else {
                left = (mix + mix) * 605;
                right = state ^ mix;
                acc -= left + right;
            }

            // remaining starts at 1 and next is taken before the test, so the body runs exactly
            // once per element.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state += acc + acc;
                mix ^= mix - state - ((seed | acc) ^ acc & 0x2ed);
                remaining = next;
            }

            // lowestOneBit keeps only the lowest set bit of the value, so for example 12 and 4
            // contribute the same 4 here.
            state ^= Integer.lowestOneBit(value) ^ acc;
            // The mask stops mix from sign-extending, so the low word carries mix and the high
            // word carries ((rotateLeft(mix, 13) - acc) ^ state); with mix = -1 the low part is
            // 0xffffffffL, not -1L.
            total ^= mix & 0xffffffffL ^ (long) (Integer.rotateLeft(mix, 13) - acc ^ state) << 32;
            out[index] = total;
        }

        return out;
    }

    /**
     * Counts how often each derived label occurs among the first 32 keys; the LinkedHashMap keeps
     * labels in first-seen order.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int state = seed;
        int acc = 0x33045f03 ^ Integer.reverse(state);
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String key = keys[i];
            int hash;
            // A null key hashes as 0 and later labels as the empty string plus a suffix, so nulls
            // are counted rather than rejected.
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int doubled = seed + state;
            int step = doubled + (Integer.rotateLeft(acc, state & 0x1f) - (seed ^ doubled));
            Integer.highestOneBit(hash);

            // Neither seed nor acc changes inside the loop, so the three rounds add 3 * seed *
            // acc, wrapping on overflow.
            for (int round = 0; round < 3; round++) {
                step += seed * acc;
            }

            int current = seed;
            acc ^= (step | acc) ^ step & 0x51 ^ (acc + current) * 549;
            int next = step - acc - (state + state) * 557 - (acc ^ current);
            // The hash of the key enters the state only on the first arm of this choice; the
            // second arm uses acc and next alone.
            state = acc * next != step ? next + (Integer.rotateRight(next, next & 0x1f) - (hash + acc))
                    : next - (Integer.reverseBytes(acc) ^ next);
            String raw = keys[i];
            // The suffix is a value from 0 to 31 in lowercase hex with no separator, so key "a"
            // with suffix "11" and key "a1" with suffix "1" both give label "a11" and share one
            // count.
            String bucket = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(step, 20) - acc ^ state) & 0x1f);
            // A missing label starts at 1; a present one is incremented and replaced.
            Integer cur = out.get(bucket);
            int total = 1;
            if (cur != null) {
                total = 1 + cur.intValue();
            }
            out.put(bucket, total);
        }

        return out;
    }

    /**
     * Returns a pure function of q and the current seed; nothing carries over between calls.
     */
    public int scrambleInt(int q) {
        int seedX = seed ^ q;
        int bits = Integer.reverse(seedX);
        int delta = 855924917;
        int start = bits ^ 0x330460b5;
        int value = start + (start ^ q);
        int mix = seedX * 855924917;
        int remaining = 3;
        // Only the two low bits of mix ^ value pick the arm, so one of the four cases is taken for
        // each input.
        int branch = (mix ^ value) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mix ^= 855924917 - mix;
                    } else {
                        delta = (0x330460b5 ^ mix) + seed * mix;
                    }
                } else {
                    int current = seed;
                    delta = 855924917 + (855924917 - current - Integer.rotateLeft(value, current & 0x1f));
                }
            } else {
                value -= (Integer.reverse(seed) ^ value) - Integer.rotateLeft(mix, mix & 0x1f);
            }
        } else {
            value = mix ^ Integer.bitCount(q);
        }
        // The inner subtraction is zero, so folded starts equal to value.
        int folded = value - (value - value);
        int current;
        // The do-while runs three times as remaining goes 3, 2, 1; current holds seed when the
        // loop ends and sets the final rotation amount.
        do {
            mix += (mix | folded) ^ mix & 0x24f ^ (folded + mix) * 567;
            current = seed;
            folded += delta ^ current;
        } while (--remaining > 0);
        // Evaluates as (rotateLeft(delta - (rotateRight(delta, seed & 31) ^ (delta - folded)), 23)
        // - folded) ^ mix, since - binds tighter than ^.
        return Integer.rotateLeft(delta - (Integer.rotateRight(delta, current & 0x1f) ^ delta - folded), 23)
                - folded ^ mix;
    }

    /**
     * Output byte i comes from loc, base and c, which carry over from earlier bytes, so each
     * output byte depends on the salt, seed and every input byte up to i; at most 32 bytes are
     * produced.
     */
    public byte[] xorBytes(byte[] buf, int salt) {
        int base = salt ^ seed;
        int code = Integer.reverse(base);
        int c = 855924378;
        int loc = code ^ 0x33045e9a;
        int count;
        if (buf == null) {
            count = 0;
        } else {
            count = Math.min(buf.length, 32);
        }
        byte[] b = new byte[count];

        for (int x = 0; x < count; x++) {
            // Bytes are signed, so n runs from -128 to 127; n = -1 gives a shift of 31 in the next
            // line, because -1 & 0x1f is 31.
            byte n = buf[x];
            // Parses as (loc + seed) ^ (loc * n); a zero byte leaves only loc + seed.
            loc = loc + seed ^ loc * n;
            int step = c - (loc * n ^ loc >> (n & 0x1f));
            for (int round = 0; round < 3; round++) {
                base = base ^ n ^ loc + loc;
                loc -= (Integer.highestOneBit(loc) ^ base) - (step << (step & 0x1f));
            }
            c = step + ((Integer.reverseBytes(base) ^ loc) - (step + base) * 607);
            base += seed * loc - ((base | loc) ^ base & 0x110);
            // The cast keeps the low 8 bits of (rotateLeft(c, 28) + loc) ^ base.
            b[x] = (byte) (Integer.rotateLeft(c, 28) + loc ^ base);
        }

        return b;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces; joining the result gives back
     * exactly those chars, and a null or empty string gives an empty array.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accS = 855924318;
        int a = reversed ^ 0x33045e5e;
        if (s == null) {
            s = "";
        }
        // The cap counts UTF-16 chars, so a surrogate pair can be split at the 64 boundary or
        // between two pieces.
        int len = Math.min(s.length(), 64);
        List<String> o = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Parses as (accS << (accS & 31)) & 3, so the arm is chosen by the two low bits after
            // the shift.
            int mixA = accS << (accS & 0x1f) & 3;
            int x;
            if (mixA != 0) {
                if (mixA == 1) {
                    state ^= accS * c - (accS ^ accS);
                } else if (mixA == 2) {
                    accS -= accS - c + a * a;
                } else if (mixA == 3) {
                    a += state;
                } else {
                    x = (Integer.highestOneBit(a) ^ state) + state * a;
                    accS ^= x;
                }
            } else {
                x = accS * a - (a ^ c);
                accS ^= x;
            }

            // Parses as (state * c) ^ (a + rotateRight(a, accS & 31)); each char feeds state here,
            // whichever arm ran above.
            int b = state * c ^ a + Integer.rotateRight(a, accS & 0x1f);
            state = b ^ c;
            a = b - (b ^ accS);
            // The char is appended before the boundary test, so a boundary falls after it and a
            // piece is never empty.
            sb.append(c);
            // a segment ends whenever the mixed state hits a zero pattern
            if (((Integer.rotateLeft(accS, 23) ^ state ^ a) & 5) == 0) {
                o.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the chars after the last boundary; without this the tail would be lost.
        if (sb.length() > 0) {
            o.add(sb.toString());
        }

        return o.toArray(new String[o.size()]);
    }

    /**
     * Like the other running chains, out[i] is the XOR of the contributions of elements 0 to i;
     * here salt is a copy of seed, not a caller argument.
     */
    public long[] accumulateMixed(int[] src) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int acc = 855924117;
        int h = reversed ^ 0x33045d95;
        int i = 0;
        int sz;
        if (src == null) {
            sz = 0;
        } else {
            sz = Math.min(src.length, 32);
        }
        long[] out = new long[sz];
        long tot = 0L;

        for (; i < sz; i++) {
            int v = src[i];
            // acc - (h + acc) reduces to -h with wrapping, so q is the negation of h.
            int q = acc - (h + acc);
            int r = seed;
            int k = h - ((h ^ r) + (salt + v) * 681);
            // The first arm runs only when k ^ v equals seed exactly; otherwise h is rebuilt from
            // k and the byte-reversed value.
            if ((k ^ v) == salt) {
                h = q ^ r ^ Integer.rotateRight(salt, salt & 0x1f);
                q ^= h;
            } else {
                h = k ^ (Integer.reverseBytes(v) ^ salt ^ Integer.rotateRight(k, salt & 0x1f));
            }

            // q ^ q is zero, so acc becomes q.
            acc = q - (q ^ q);
            // The high word is (rotateLeft(acc, 17) - h) ^ salt and the low word is acc masked to
            // 32 bits, then XORed into the running total.
            tot ^= (long) (Integer.rotateLeft(acc, 17) - h ^ salt) << 32 ^ acc & 0xffffffffL;
            out[i] = tot;
        }

        return out;
    }

    /**
     * Runs four rounds that feed b and s into each other, then folds b, d and s; the result
     * depends only on q and seed.
     */
    public int mixInt(int q) {
        int a = seed ^ q;
        int d = Integer.bitCount(a) ^ 0x33045f8f;
        int b = 855924623 + (((0x33045f8f | q) ^ 0x188) + (d + q));
        int r = a + b * d;
        int lead = seed;
        // Parses as r ^ ((((b | d) ^ (b & 0xb6)) - (r ^ lead))), because - binds tighter than ^
        // and & tighter than ^.
        int out = r ^ ((b | d) ^ b & 0xb6) - (r ^ lead);
        int s = out ^ (b * out ^ (lead + out) * 99);
        int remaining = 4;

        // next is taken before the test, so the loop updates b and s for remaining 4, 3, 2 and 1
        // and returns on the fifth pass.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return Integer.rotateLeft(b, 28) + d ^ s;
            }
            b += (Integer.reverseBytes(s) ^ b) + b * q;
            s ^= Integer.highestOneBit(seed) ^ b;
            remaining = next;
        }
    }

    /**
     * Builds a running chain by subtraction: ii[i] is minus the wrapped sum of the contributions
     * of elements 0 to i.
     */
    public long[] accumulateLongs(int[] arr) {
        int c = seed;
        int reversed = Integer.reverse(c);
        int flag = 855924093;
        int d = reversed ^ 0x33045d7d;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        long[] ii = new long[count];
        long all = 0L;

        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int remaining = 3;

            // Three rounds; each compares (flag + d) * 933 with c as signed, wrapped ints, so
            // overflow can flip the arm taken.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((flag + d) * 933 < c) {
                    // value & 0x1f sets the shift, so only the five low bits of the element choose
                    // how far flag moves.
                    c ^= (d + value) * 329 ^ flag << (value & 0x1f);
                } else {
                    d += seed + d;
                }
                remaining = next;
            }

            Integer.rotateRight(d, flag & 0x1f);
            for (int round = 0; round < 2; round++) {
                flag ^= (flag ^ d) + (d - c);
            }
            int comb = d ^ (d + d) * 957 - (Integer.highestOneBit(seed) ^ c);
            c += comb - c ^ (Integer.lowestOneBit(c) ^ comb);
            d = comb + Integer.rotateRight(flag, value & 0x1f);
            // all = all - (((long) ((rotateLeft(flag, 15) - d) ^ c) << 32) ^ (flag &
            // 0xffffffffL)), wrapping on overflow.
            all -= (long) (Integer.rotateLeft(flag, 15) - d ^ c) << 32 ^ flag & 0xffffffffL;
            ii[index] = all;
        }

        return ii;
    }

    /**
     * Counts labels made from the trimmed key plus a hex suffix, like countHashedKeys, but the
     * suffix sequence here depends only on seed and the key's position, so the key text affects
     * only the prefix.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int y = seed;
        int setBits = Integer.bitCount(y);
        int total = 855924620;
        int loc = setBits ^ 0x33045f8c;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> a = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String str = keys[i];
            if (str != null) {
                str.hashCode();
            }
            int mask = Integer.bitCount(loc) ^ total;
            int shift = y & 0x1f;
            int next = total + (mask ^ total >> shift);
            loc += Integer.rotateLeft(y, seed & 0x1f);
            Integer.rotateRight(y, shift);

            for (int round = 0; round < 2; round++) {
                y = seed * loc;
            }

            // total, y and loc evolve from seed alone, so the same seed yields the same suffix at
            // each index whatever the keys are.
            total = next ^ (y - loc ^ (Integer.bitCount(loc) ^ y));
            String raw = keys[i];
            // The suffix is 0 to 1f in hex; keys that trim to the same text can still land under
            // different labels when their suffixes differ.
            String bucket = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(total, 7) ^ y ^ loc) & 0x1f);
            Integer prev = a.get(bucket);
            int inc = 1;
            if (prev != null) {
                inc = 1 + prev.intValue();
            }
            a.put(bucket, inc);
        }

        return a;
    }

    /**
     * Returns running sums: prefix[i] is the wrapped sum of the contributions of elements 0 to i.
     */
    public long[] cumulativeLongs(int[] src) {
        int base = seed;
        int mod = Integer.reverseBytes(base) ^ 0x33045e62;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        long[] prefix = new long[count];
        long sum = 0L;

        for (int i = 0; i < count; i++) {
            // A fresh three-term array per element feeds the three rounds below.
            int[] tmp = new int[3];
            int v = src[i];
            int current = seed;
            int shifted = base ^ mod >>> (current & 0x1f);
            // x ^ (x & m) clears the bits of m, so c is mod plus shifted with the bits of 0x3b8
            // cleared.
            int c = mod + ((shifted | shifted) ^ shifted & 0x3b8);
            tmp[0] = (c + v) * 341;
            tmp[1] = (shifted | c) ^ shifted & 0x14;
            tmp[2] = current ^ c;

            for (int t = 0; t < 3; t++) {
                // Each round reads a different term, and only its lowest set bit enters c.
                c ^= 855924322 - c + (0x33045e62 ^ Integer.lowestOneBit(tmp[t]));
            }

            base = shifted - (855924322 >> (c & 0x1f)) + v * 855924322;
            mod = c - 1711848644;
            // The high word is rotateLeft(855924322, 7) ^ base ^ mod; the low word is the constant
            // 855924322 each time, so the low word of sum grows by that constant per element and
            // its carries spill into the high word.
            sum += (long) (Integer.rotateLeft(855924322, 7) ^ base ^ mod) << 32 ^ 855924322 & 0xffffffffL;
            prefix[i] = sum;
        }

        return prefix;
    }

    /**
     * Four rounds update d0 from m = seed ^ n0, then a two-way formula and a final fold give the
     * result.
     */
    public int foldInt(int n0) {
        int m = seed ^ n0;
        int d0 = Integer.reverseBytes(m) ^ 0x33045eac;
        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int x = seed;
            // The unsigned shift of m is compared as a signed int with the round counter, which
            // runs 3, 2, 1, 0.
            if (m >>> (x & 0x1f) >= next) {
                d0 -= Integer.rotateRight(d0, x & 0x1f) ^ (Integer.reverseBytes(m) ^ d0);
            } else {
                d0 ^= d0 >> (m & 0x1f);
            }
            remaining = next;
        }
        // The trailing (m - m) is zero; the arm depends on whether d0 + n0, with wrapping, is at
        // least m.
        int h = (d0 + n0 >= m ? d0 - ((855924396 + m) * 121 - seed * d0) + (n0 + m) * 421
                : d0 - (d0 * d0 + 855924396 * d0)) - (m - m);
        // Parses as (((reverse(h) ^ h) - (m + 855924396) * 181) + (seed * 855924396 ^ h * h)) ^
        // (rotateLeft(855924396, 21) - h).
        return (Integer.reverse(h) ^ h) - (m + 855924396) * 181 + (seed * 855924396 ^ h * h)
                ^ Integer.rotateLeft(855924396, 21) - h;
    }

    /**
     * Splits the first 64 chars into non-empty consecutive pieces in input order; the pieces join
     * back to those chars.
     */
    public String[] splitSegments(String t) {
        int state = seed;
        int setBits = Integer.bitCount(state);
        int key = 855924736;
        int var = setBits ^ 0x33046000;
        if (t == null) {
            t = "";
        }
        int o = Math.min(t.length(), 64);
        List<String> h = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        for (int i3 = 0; i3 < o; i3++) {
            char a = t.charAt(i3);
            int rotated = Integer.rotateLeft(var, var & 0x1f);
            int current = seed;
            state += rotated ^ var - current;
            int remaining = 3;
            // The two low bits of key * state pick how key, state or var is updated for this char.
            int mode = key * state & 3;
            if (mode != 0) {
                int step;
                if (mode != 1) {
                    if (mode == 2) {
                        key ^= var + a - (state + a);
                    } else if (mode == 3) {
                        state -= (current + state) * 371;
                    } else {
                        step = Integer.rotateLeft(key, key & 0x1f) - (state - seed);
                        var ^= step;
                    }
                } else {
                    step = var + key;
                    var ^= step;
                }
            } else {
                state ^= Integer.highestOneBit(state) ^ key;
            }
            int shift = var & 0x1f;
            key = (key ^ ((state | a) ^ state & 0x73 ^ Integer.rotateLeft(key, shift))) * seed
                    - Integer.rotateRight(state, shift);
            // Three rounds with next = 2, 1, 0; each either lowers var by seed or adds a shifted
            // state to key.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int base = seed;
                if (state - base < next) {
                    var -= base;
                } else {
                    key += state >> (next & 0x1f);
                }
                remaining = next;
            }
            b.append(a);
            // A piece closes when bit 2 of (rotateLeft(key, 13) - var) ^ state is clear; the
            // current char ends that piece.
            if (((Integer.rotateLeft(key, 13) - var ^ state) & 4) == 0) {
                h.add(b.toString());
                b = new StringBuilder();
            }
        }

        if (b.length() > 0) {
            h.add(b.toString());
        }

        return h.toArray(new String[h.size()]);
    }

    /**
     * Returns the greatest common divisor of two adjusted magnitudes, XORed with mixing words
     * drawn from a, bB and seed.
     */
    public long remainderGcd(int a, int bB) {
        int c = a ^ bB ^ seed;
        int reversed = Integer.reverse(c);
        int g = 855924760;
        int d = reversed ^ 0x33046018;
        int e = c + ((855924760 + d) * 697 + (d - 855924760));
        int f = d + ((d | d) ^ d & 0xde) ^ (855924760 << (seed & 0x1f)) + (e ^ e);
        if ((Integer.highestOneBit(855924760) ^ f) >= f) {
            g = Integer.rotateRight(855924760, seed & 0x1f);
            f = (f ^ g) + Integer.rotateRight(e, f & 0x1f);
        } else {
            e = 855924760 >> (seed & 0x1f);
        }
        int k = (f + g) * 397;
        int h = g - (k + g) * 775;
        // Widening to long before abs keeps Integer.MIN_VALUE positive at 2147483648; adding e &
        // 0xff and 1 makes l at least 1.
        long l = Math.abs((long) a) + (e & 0xff) + 1L;
        // m is at least 1 as well, so the first remainder step never divides by zero.
        long m = Math.abs((long) bB) + (h & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // With l = 12 and m = 18: (12, 18) becomes (18, 12), then (12, 6), then (6, 0), and
            // previous = 6 is the divisor returned.
            long previous = l;
            l = m;
            if (l == 0L) {
                // Parses as previous ^ (e ^ (rotateLeft(h, 28) + k)), since + binds tighter than
                // ^.
                return previous ^ (e ^ Integer.rotateLeft(h, 28) + k);
            }
            m = previous % l;
        }
    }

    /**
     * Copies each entry of mm into a new LinkedHashMap in mm's iteration order, renaming its key
     * to prefix + key + hex suffix; mm itself is not changed.
     */
    public Map<String, String> prefixKeys(Map<String, String> mm, String pp) {
        int a = seed;
        int aa = Integer.bitCount(a);
        int h = 855924113;
        int e = aa ^ 0x33045d91;
        Map<String, String> hh = new LinkedHashMap<>();
        if (mm == null) {
            // A null map gives an empty map; a null prefix is treated as empty.
            return hh;
        }
        if (pp == null) {
            pp = "";
        }

        for (Map.Entry<String, String> dd : mm.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" instead of failing.
            String kk = String.valueOf(dd.getKey());
            int hash = kk.hashCode();
            int current = seed;
            int step = e ^ ((a | current) ^ a & 0x36d) + (h - current);
            for (int round = 0; round < 4; round++) {
                h = Integer.bitCount(step) ^ a ^ (a + step) * 197;
            }
            int shift = a & 0x1f;
            // e depends on the key's hash and carries to the next entry, so an entry's suffix
            // depends on the keys before it.
            e = step + (hash ^ h ^ a << shift) - ((h << shift) - (a >>> shift));
            // The suffix is the full 32-bit value in hex without zero padding, so 1 to 8 digits;
            // if two entries produce the same new key, the later entry replaces the earlier.
            hh.put(pp + kk + Integer.toHexString(Integer.rotateLeft(h, 18) - e ^ a), String.valueOf(dd.getValue()));
        }

        return hh;
    }

    /**
     * Creates a new Mixer3 on every call, and the result also depends on its scrambleInt.
     */
    public int mixViaHelper(int a) {
        // scrambleInt's result is combined with seed before any other mixing, so both it and seed
        // shape every later step.
        int aa = new Mixer3().scrambleInt(a);
        int cc = seed ^ aa;
        int dd = Integer.bitCount(cc);
        int ff = 855924213;
        int ee = dd ^ 0x33045df5;
        // The >> 21 is an arithmetic shift, so a negative intermediate keeps its sign bits.
        int folded = ((((aa | cc) ^ cc & 0x27b) - (ee ^ cc) ^ cc) >> 21) - (seed ^ 0x33045df5) + (855924213 - ee);
        Integer.highestOneBit(ee);
        // Two rounds lower ff by folded - ee each time, so ff = 855924213 - 2 * (folded - ee),
        // wrapping.
        for (int round = 0; round < 2; round++) {
            ff -= folded - ee;
        }
        return folded ^ Integer.rotateLeft(ff, 29) ^ ee;
    }

    /**
     * Produces up to 32 bytes, each from the input byte and state carried from earlier bytes,
     * salted by salt ^ seed.
     */
    public byte[] maskBytes(byte[] src, int salt) {
        int zAlias = salt ^ seed;
        int setBits = Integer.bitCount(zAlias);
        int acc = 855924103;
        int k = setBits ^ 0x33045d87;
        int i = 0;
        int wrote;
        if (src == null) {
            wrote = 0;
        } else {
            wrote = Math.min(src.length, 32);
        }

        byte[] out = new byte[wrote];

        for (; i < wrote; i++) {
            byte aa = src[i];
            int dd = zAlias - (zAlias >> (zAlias & 0x1f));
            // (dd | dd) ^ (dd & 0x131) is dd with the bits of 0x131 cleared, which is compared
            // with k to pick the arm.
            if (((dd | dd) ^ dd & 0x131) != k) {
                dd += (acc ^ aa) + (dd - aa);
                k = (acc + seed) * 901;
            } else {
                k = (Integer.highestOneBit(aa) ^ k) - (dd >> (aa & 0x1f)) ^ k;
            }
            // dd ^ dd is zero, so cleared is 0 and zAlias becomes dd - (aa - (dd >>> (k & 31))).
            int cleared = dd ^ dd;
            zAlias = dd - ((cleared ^ aa) - (dd >>> (k & 0x1f)));
            int t = 2;

            // next is taken before the test, so the body runs twice, with next = 1 and then 0.
            while (true) {
                int next = t - 1;
                if (t <= 0) {
                    break;
                }
                if (cleared + next < next) {
                    k += k >>> (aa & 0x1f);
                } else {
                    k -= (seed + cleared) * 603;
                }
                t = next;
            }

            // With cleared at 0, acc is the negation of k shifted right by the five low bits of
            // zAlias.
            acc = cleared - (k >> (zAlias & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(acc, 29) - k ^ zAlias);
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 inputs by (n + 1) / (|dd| + 1), where n is a 7-bit value
     * from 0 to 127, so the factor is positive and finite and |out[c]| is at most 128 times
     * |in[c]|.
     */
    public double[] scaleDoubles(double[] in) {
        int aa = seed;
        int bB = Integer.reverseBytes(aa);
        int cc = 855924418;
        int dd = bB ^ 0x33045ec2;
        int c = 0;
        int ee;
        if (in == null) {
            ee = 0;
        } else {
            ee = Math.min(in.length, 32);
        }
        double[] out = new double[ee];

        for (; c < ee; c++) {
            // The cast keeps only the low 32 bits of the IEEE bits; for 1.0 and 0.5 those bits are
            // all zero, so such values contribute bitCount 0.
            int rr = (int) Double.doubleToLongBits(in[c]);
            aa ^= cc + aa;
            int mix = dd - (((aa | dd) ^ aa & 0x2d1) - (Integer.bitCount(rr) ^ dd));
            cc = cc + (Integer.rotateRight(cc, mix & 0x1f) + (cc ^ mix)) - Integer.rotateLeft(mix, rr & 0x1f);
            dd = mix + (aa - mix);
            // Arm choice from the two low bits of a rotated dd; values 2 and 3 both take the shift
            // arm.
            int branch = Integer.rotateRight(dd, dd & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    aa ^= aa >>> (cc & 0x1f);
                } else {
                    aa = (aa + dd) * 929;
                }
            } else {
                dd ^= (dd + cc) * 303 ^ cc + cc;
            }
            // A NaN input stays NaN, an infinite input stays infinite with its sign, and 0.0 stays
            // zero, since the factor is a positive finite number.
            out[c] = in[c] * (((Integer.rotateLeft(cc, 11) - dd ^ aa) & 0x7f) + 1.0) / (Math.abs((double) dd) + 1.0);
        }

        return out;
    }

    /**
     * Builds a string of exactly min(length, 64) chars, reading the input from its last char
     * backwards; each output char lies between space and underscore.
     */
    public String encodeText(String t) {
        int ii = Integer.bitCount(seed);
        int delta = 855924573;
        int k = ii ^ 0x33045f5d;
        if (t == null) {
            t = "";
        }
        int e = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int c = 0; c < e; c++) {
            char z = t.charAt(e - 1 - c);
            int aa = seed * k;
            int round = 2;
            // Runs two rounds; k doubles-and-multiplies in each, so both delta and k depend on
            // their values from the previous char.
            do {
                delta -= Integer.reverseBytes(k) ^ aa;
                k ^= (k + k) * 845;
            } while (--round > 0);
            // The two low bits pick the update; the input char enters the state only on the mod ==
            // 0 arm at the next branch.
            int mod = Integer.rotateRight(k, delta & 0x1f) & 3;
            if (mod != 0) {
                // mod 1 adds k - aa, mod 2 adds rotateLeft(k, seed & 31) ^ ((aa + delta) * 45),
                // and mod 3 adds delta + aa, doubling delta with that extra term.
                delta += mod != 1 ? mod != 2 ? delta + aa : Integer.rotateLeft(k, seed & 0x1f) ^ (aa + delta) * 45
                        : k - aa;
            } else {
                aa += z ^ aa ^ aa * aa;
            }
            k ^= k - delta ^ ((delta | aa) ^ delta & 0x9a);
            delta = (delta + seed) * 753;
            // Masking with 0x3f gives 0 to 63 and adding 32 gives 32 to 95, so a masked 0 becomes
            // a space and 63 becomes an underscore.
            out.append((char) (((Integer.rotateLeft(delta, 8) + k ^ aa) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Splits the first 64 chars into non-empty consecutive pieces in input order that join back to
     * those chars.
     */
    public String[] splitGroups(String a) {
        int k = seed;
        int seedX = Integer.reverseBytes(k);
        int id = 855924136;
        int ww = seedX ^ 0x33045da8;
        if (a == null) {
            a = "";
        }
        int max = Math.min(a.length(), 64);
        List<String> outList = new ArrayList<>();
        StringBuilder t = new StringBuilder();

        for (int i = 0; i < max; i++) {
            int[] terms = new int[3];
            char r = a.charAt(i);
            int vv = ww + (ww + r) * 89;
            int current = seed;
            int yy = vv ^ id + current - (vv - current);
            // k shifts left by the char's five low bits, for example 'a' (97) shifts it by 1; once
            // all its bits have been shifted out k stays 0 for the rest of the call.
            k <<= r & 0x1f;
            int h = yy + ((yy >>> (yy & 0x1f)) - (yy + k) * 895);
            terms[0] = (current + h) * 235;
            terms[1] = id - k;
            terms[2] = h >>> (id & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds subtracts id with the bits of 0x37f cleared, plus one
                // term and k.
                id -= ((id | id) ^ id & 0x37f) + (terms[round] + k);
            }
            ww = h - (k + r);
            t.append(r);
            // A piece closes after this char when the two low bits of rotateLeft(id, 3) ^ k ^ ww
            // are both zero.
            if (((Integer.rotateLeft(id, 3) ^ k ^ ww) & 3) == 0) {
                outList.add(t.toString());
                t = new StringBuilder();
            }
        }

        if (t.length() > 0) {
            outList.add(t.toString());
        }

        return outList.toArray(new String[outList.size()]);
    }

    /**
     * Counts labels of trimmed key plus a hex suffix for the first 32 entries, with the key's hash
     * feeding the state that picks the suffix.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int kk = seed;
        int reversed = Integer.reverse(kk);
        int p = 855924602;
        int xy = reversed ^ 0x33045f7a;
        int ff = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> z = new LinkedHashMap<>();

        for (int i = 0; i < ff; i++) {
            String key = arr[i];
            int w;
            if (key == null) {
                w = 0;
            } else {
                w = key.hashCode();
            }
            int total = 1;
            int remaining = 1;
            // remaining starts at 1, so p is updated once per key.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int step = p - (xy - w);
                p = step - (kk >> (step & 0x1f));
                remaining = next;
            }
            int round = 4;
            // round goes 4, 3, 2, 1; lowestOneBit gives 4, 1, 2, 1, so each round compares that
            // bit XOR xy with the round number.
            do {
                if ((Integer.lowestOneBit(round) ^ xy) != round) {
                    kk = (seed + p) * 731 + (p >>> (p & 0x1f));
                } else {
                    // p - p is zero, so this XORs p with bitCount(round) ^ xy.
                    p ^= p - p + (Integer.bitCount(round) ^ xy);
                }
            } while (--round > 0);
            xy ^= (kk + w) * 761 - (p + w);
            p = (Integer.lowestOneBit(kk) ^ xy) + (seed ^ kk);
            int rotated = kk + Integer.rotateRight(p, p & 0x1f);
            kk = rotated + ((xy | p) ^ xy & 0x1c6 ^ (p + rotated) * 787);
            String raw = arr[i];
            // Labels sharing the trimmed text but differing in suffix are counted separately; a
            // null entry uses the empty string.
            String label = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 1) + xy ^ kk) & 0x1f);
            Integer cnt = z.get(label);
            if (cnt != null) {
                total = 1 + cnt.intValue();
            }
            z.put(label, total);
        }

        return z;
    }

    /**
     * Reverses the first 64 chars and then cuts them into non-empty pieces, so for "abc" the
     * pieces join to "cba".
     */
    public String[] splitReversed(String text) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 855924182;
        int mix = reversedBytes ^ 0x33045dd6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int step = acc ^ (seed ^ mix);
            mix += step << (mix & 0x1f);
            int round = 2;
            // Two rounds with round = 2 then 1; the round number is subtracted inside the update,
            // so the rounds differ.
            do {
                int tmp = state - (Integer.rotateRight(mix, state & 0x1f) ^ mix * mix);
                state = tmp ^ tmp - round - (Integer.reverse(seed) ^ mix);
            } while (--round > 0);
            int remaining = 3;
            // Three rounds with next = 2, 1, 0; mix is reset to step * step in each, and state
            // takes next into its update.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix = step * step;
                state -= (state + next) * 921 ^ (mix ^ next);
                remaining = next;
            }
            acc = (mix ^ ch) - (mix - ch);
            builder.append(ch);
            // A piece closes after this char when bits 1 and 2 of rotateLeft(acc, 25) ^ state ^
            // mix are both zero.
            if (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            parts.add(builder.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Emits one char between space and underscore for each of the first 64 input chars, taken from
     * the last to the first.
     */
    public String scrambleText(String text) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 855924292;
        int mix = reversedBytes ^ 0x33045e44;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int product = (state + acc) * 867;
            mix += Integer.rotateRight(product, seed & 0x1f);
            state = product ^ acc + ch;
            Integer.rotateRight(state, seed & 0x1f);
            Integer.rotateLeft(state, ch & 0x1f);
            int round = 0;
            int remaining;
            // The loop doubles acc and adds state twice, then breaks; remaining is set to 2 on
            // every pass, so the do-while below always runs twice.
            while (true) {
                remaining = 2;
                if (round >= 2) {
                    break;
                }
                acc += state + acc;
                round++;
            }
            acc ^= (state + mix) * 607 ^ Integer.rotateLeft(mix, acc & 0x1f);
            do {
                // state * mix wraps, so this comparison can go either way for large values.
                if (state * mix > state) {
                    acc ^= mix + acc;
                } else {
                    mix = state + mix + (acc - mix);
                }
            } while (--remaining > 0);
            // map into printable ASCII
            builder.append((char) (((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Returns min(64, max(0, count)) longs; a negative count gives an empty list, and count 100
     * gives 64 longs that differ from those for count 64, because count also seeds mix.
     */
    public List<Long> expandToLongs(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int acc = 855924218;
        int key = reversed ^ 0x33045dfa;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int index = 0; index < limit; index++) {
            // position counts down from limit - 1 to 0 and enters mix and acc, so the first long
            // uses the largest position.
            int position = limit - 1 - index;
            for (int round = 0; round < 2; round++) {
                int shifted = mix - (mix >> (key & 0x1f));
                mix = shifted - (key + shifted);
            }
            mix ^= key - position;
            int sum = acc + (acc * acc + Integer.rotateLeft(mix, key & 0x1f));
            int current = seed;
            acc = sum + ((position | mix) ^ mix & 0x21b);
            key = key - ((mix | current) ^ mix & 0x142) - current * acc;
            // The high word is (rotateLeft(acc, 5) - key) ^ mix and the low word is acc; unlike
            // the chains above, each long is separate rather than cumulative.
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) - key ^ mix) << 32 ^ acc & 0xffffffffL));
        }

        return values;
    }

    /**
     * Same shape as remainderGcd: the greatest common divisor of two adjusted magnitudes, XORed
     * with mixing words from first, second and seed.
     */
    public long foldGcd(int first, int second) {
        int mix = first ^ second ^ seed;
        int bits = Integer.bitCount(mix) ^ 0x33045e06;
        int acc = mix + ((0x33045e06 ^ first) + ((seed | bits) ^ bits & 0x1cd));
        int key = 855924230 - first - ((acc | bits) ^ acc & 0x141);
        Integer.reverseBytes(acc);
        Integer.rotateLeft(key, seed & 0x1f);
        for (int round = 0; round < 4; round++) {
            bits += (Integer.reverseBytes(seed) ^ key) + (Integer.lowestOneBit(bits) ^ acc);
        }
        int result = acc + (acc ^ bits);
        // Compares (seed | bits) ^ (bits & 0x7d) as a signed int, so every negative value also
        // takes the first arm.
        if (((seed | bits) ^ bits & 0x7d) < 28) {
            Integer.reverse(key);
            result = (key + first) * 941;
        } else {
            key ^= ((bits | key) ^ bits & 0x2bb) + Integer.rotateLeft(result, first & 0x1f);
        }
        // The long widening and the added 1 keep both operands positive, including for
        // Integer.MIN_VALUE, so the remainder loop never divides by zero.
        long left = Math.abs((long) first) + (result & 0xff) + 1L;
        long right = Math.abs((long) second) + (key & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parses as previous ^ (result ^ rotateLeft(key, 3) ^ bits), where previous is the
                // divisor found.
                return previous ^ (result ^ Integer.rotateLeft(key, 3) ^ bits);
            }
            right = previous % left;
        }
    }

    /**
     * Produces up to 32 bytes; mix and acc carry between bytes, so output byte i depends on all
     * input bytes up to i.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int setBits = Integer.bitCount(mix);
        int acc = 855924499;
        int key = setBits ^ 0x33045f13;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];

        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int current = seed;
            // (mix | mix) ^ (mix & 0x314) is mix with the bits of 0x314 cleared; the key and
            // reversed seed then shift mix further.
            mix = (mix ^ (mix + current) * 983 - ((mix | mix) ^ mix & 0x314)) + (Integer.reverse(current) ^ key);
            for (int round = 0; round < 3; round++) {
                // The input byte enters mix only when the shifted mix equals acc exactly;
                // otherwise acc is rebuilt from mix and the round number.
                if (mix >>> (acc & 0x1f) == acc) {
                    mix ^= acc ^ value;
                } else {
                    acc = ((seed | mix) ^ mix & 0x1fc) + (mix + round);
                }
            }
            acc += Integer.reverseBytes(acc) ^ acc;
            // The cast keeps the low 8 bits of (rotateLeft(acc, 6) + key) ^ mix.
            out[index] = (byte) (Integer.rotateLeft(acc, 6) + key ^ mix);
        }

        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one long; null rows are skipped, rows may
     * differ in length, and a null or empty matrix returns a value derived from seed alone.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 855924451;
        int mix = reversed ^ 0x33045ee3;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                // A row longer than 16 contributes only its first 16 cells.
                int cellCount = Math.min(cells.length, 16);
                for (int column = 0; column < cellCount; column++) {
                    int value = rows[row][column];
                    int shifted = state - Integer.rotateLeft(acc, mix & 0x1f);
                    acc -= acc ^ acc;
                    int product = (shifted + shifted) * 103 ^ acc + value;
                    mix = product + ((acc >> (shifted & 0x1f)) + Integer.rotateLeft(product, seed & 0x1f));
                    state = shifted + ((seed + mix) * 637 - acc * mix);
                    // bitCount(value) ^ state is compared with value as signed ints, so the arm
                    // depends on both the cell and the state.
                    if ((Integer.bitCount(value) ^ state) >= value) {
                        mix ^= (Integer.reverseBytes(mix) ^ acc) + Integer.rotateRight(acc, value & 0x1f);
                        state += state >>> (mix & 0x1f);
                    } else {
                        acc += acc + state - ((mix | mix) ^ mix & 0x226);
                    }
                    int remaining = 2;
                    // Two rounds with next = 1 then 0; acc roughly doubles and state takes a
                    // rotation of mix by next.
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        acc += acc + mix;
                        state += Integer.rotateRight(mix, next & 0x1f);
                        remaining = next;
                    }
                }
            }
        }

        // The high word is (rotateLeft(acc, 14) + mix) ^ state and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 32 longs into one long; an empty or null array returns a value from the
     * seed-derived start state.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 855924860;
        int mix = reversedBytes ^ 0x3304607c;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds 64 bits to 32 by XORing the halves, so 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            // acc >> 1 is compared with 18 as a signed int, so any negative acc takes the state -
            // mix arm; state ^ state is zero.
            acc = (acc >> 1 > 18 ? acc ^ (Integer.highestOneBit(seed) ^ acc) - Integer.rotateLeft(mix, seed & 0x1f)
                    : state - mix) - (state ^ state);
            int current = seed;
            state = (state ^ mix * current) - (current ^ mix ^ Integer.rotateLeft(mix, acc & 0x1f));
            mix ^= (acc >> (folded & 0x1f)) + (mix - acc);
        }

        // The high word is (rotateLeft(acc, 8) - mix) ^ state and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by (n + 1) / (|acc| + 1), with n from 0 to 127, so NaN
     * stays NaN and zero stays zero.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x33045d48;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];

        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the double's bits are kept, so inputs such as 2.0 give 0
            // here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            Integer.rotateRight(855924040, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Both rounds subtract the same amount, so state drops by 2 * (acc + 855924040) *
                // 497, wrapping.
                state -= (acc + 855924040) * 497;
            }
            int product = state - (seed + acc) * 213;
            int step = product - (acc + product);
            int branch = step + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= (Integer.bitCount(bits) ^ step) - Integer.rotateLeft(855924040, bits & 0x1f);
                } else {
                    acc ^= (acc | 0x33045d48) ^ acc & 0xf7;
                }
            } else {
                step -= (acc | acc) ^ acc & 0x1db;
            }
            state = step + (step + step - ((seed | step) ^ step & 0x63));
            out[index] = values[index] * (((Integer.rotateLeft(855924040, 9) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by (n + 1) / (|mix| + 1), with n from 0 to 127, from
     * state carried across elements.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int setBits = Integer.bitCount(state);
        int acc = 855924540;
        int mix = setBits ^ 0x33045f3c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];

        for (; index < count; index++) {
            int valueBits = (int) Double.doubleToLongBits(values[index]);
            int branch = (state ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= Integer.rotateRight(acc, mix & 0x1f);
                    } else {
                        acc ^= state + mix;
                    }
                } else {
                    state += state + state + (seed + mix) * 621;
                }
            } else {
                acc = seed + state;
            }
            int step = mix ^ (acc ^ Integer.rotateRight(state, acc & 0x1f) - (acc ^ valueBits) ^ mix);
            // Equals state * (1 + valueBits); when the low 32 bits of the double are zero, as for
            // 1.0, state is unchanged.
            state += state * valueBits;
            acc = seed + state;
            mix = step - valueBits;
            // The factor uses the just-updated acc, mix and state, so each element's scale depends
            // on its own bits and the earlier elements.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by (n + 1) / (|mix| + 1), with n from 0 to 127, from
     * state carried across elements.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 855924804;
        int mix = reversed ^ 0x33046044;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];

        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = acc - (Integer.reverseBytes(state) ^ acc);
            int next = step - (Integer.rotateLeft(mix, seed & 0x1f) - (step - seed));
            mix += next >> (state & 0x1f);
            int result;
            // mix * next wraps, so the comparison with mix can go either way for large values.
            if (mix * next > mix) {
                result = next - ((next + mix) * 33 + state * mix);
            } else {
                state++;
                result = next - (state + next);
            }
            // lowestOneBit(bits) is 0 when the low 32 bits are zero, as for 0.5, so state then
            // equals mix.
            state = Integer.lowestOneBit(bits) ^ mix;
            acc = result ^ state * result + (Integer.lowestOneBit(seed) ^ result);
            out[index] = values[index] * (((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Returns a pure function of value and seed.
     */
    public int twistInt(int value) {
        int mix = Integer.reverseBytes(seed ^ value) ^ 0x33045dcb;
        int step = (Integer.reverse(seed) ^ mix) + (mix + 855924171) - ((0x33045dcb | mix) ^ 0x109);
        int acc = 855924171 + (Integer.rotateRight(855924171, step & 0x1f) - (mix + mix));
        int result;
        // step + value equals step only when value is 0, since wrapping addition is exact modulo
        // 2^32; value 0 takes the second arm and gives result 0.
        if (step + value != step) {
            mix ^= step ^ Integer.highestOneBit(seed);
            result = acc - (value + acc);
        } else {
            result = mix * value;
        }
        // Parses as (rotateRight(mix, mix & 31) + (lowestOneBit(seed) ^ result)) ^
        // (rotateLeft(result, 4) - mix).
        return Integer.rotateRight(mix, mix & 0x1f) + (Integer.lowestOneBit(seed) ^ result)
                ^ Integer.rotateLeft(result, 4) - mix;
    }

    /**
     * Emits one char between space and underscore for each of the first 64 chars, read from the
     * last to the first.
     */
    public String obscureText(String text) {
        int state = seed;
        int setBits = Integer.bitCount(state);
        int acc = 855924508;
        int mix = setBits ^ 0x33045f1c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            acc += (state + ch) * 699 ^ state + mix;
            // state - state is zero, so mix becomes the negation of (mix | state) ^ (state &
            // 0x13d).
            mix = state - state - ((mix | state) ^ state & 0x13d);
            state += (state + mix) * 711 ^ (Integer.bitCount(seed) ^ state);
            int remaining = 3;
            // Three rounds; state gains seed in each, so 3 * seed in all, and mix takes a rotation
            // of acc each time.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state += seed;
                mix -= ((acc | mix) ^ acc & 0x21d) + Integer.rotateRight(acc, mix & 0x1f);
                remaining = next;
            }
            for (int round = 0; round < 3; round++) {
                // state ^ acc is compared as a signed int with the round number 0, 1, 2; on the
                // first arm acc becomes mix rotated by the char's five low bits.
                if ((state ^ acc) >= round) {
                    acc = Integer.rotateLeft(mix, ch & 0x1f);
                } else {
                    mix -= ((mix | state) ^ mix & 0x1f6) - seed * acc;
                }
            }
            // map into printable ASCII
            builder.append((char) (((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Like hashMatrix, but each row's first min(length, 16) cells are read from the last of them
     * to the first; a 20-cell row is read at indices 15 down to 0.
     */
    public long hashMatrixReversed(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 855924621;
        int mix = reversed ^ 0x33045f8d;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int column = 0; column < cellCount; column++) {
                    int value = rows[row][cellCount - 1 - column];
                    int cleared = state ^ state;
                    acc -= Integer.rotateRight(cleared + value, 1) ^ Integer.rotateLeft(acc, 13);
                    state -= cleared ^ state;
                    int step = cleared - ((acc ^ state) + (acc - cleared));
                    Integer.bitCount(acc);
                    // Two rounds; the second uses the state set by the first.
                    for (int round = 0; round < 2; round++) {
                        state = step - seed - (state & 0x32 ^ (state | acc));
                    }
                    mix = step + seed;
                }
            }
        }

        // The high word is (rotateLeft(acc, 21) + mix) ^ state and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 32 longs into one long; an empty or null array returns a value from the
     * seed-derived start state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 855924323;
        int mix = reversedBytes ^ 0x33045e63;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < count; index++) {
            long value = values[index];
            // XORs the upper and lower 32 bits, so a long whose halves are equal folds to 0.
            int folded = (int) (value ^ value >>> 32);
            int step = state + (state - seed ^ (Integer.lowestOneBit(mix) ^ state));
            int shifted = mix - (Integer.bitCount(acc) ^ acc);
            int product = shifted ^ shifted + acc + (step + step) * 279;
            int next = product ^ (product + step) * 235;
            // Parses as step ^ (next << (next & 31)); the shift amount is the five low bits of
            // next.
            state = step ^ next << (next & 0x1f);
            // acc + acc wraps, so a large positive acc can compare as negative; the folded value
            // enters acc only on this arm.
            if (acc + acc < next) {
                mix = next ^ Integer.rotateLeft(acc, state & 0x1f);
                acc ^= (folded | mix) ^ mix & 0x1f4;
            } else {
                mix = next ^ ((seed | state) ^ state & 0x31e);
            }
        }

        // The high word is (rotateLeft(acc, 5) + mix) ^ state and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
