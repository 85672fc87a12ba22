package app.hash99;

import app.hash85.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Integer, byte and string mixing routines driven by a mutable seed. */
public final class hashing25 {
    /**
     * Every method reads this field at each use and none writes it. Assigning a new seed changes
     * all later results.
     */
    public int seed = 952388;
    /**
     * Set once in the constructor. Method parameters named key shadow it.
     */
    public final long key;

    public hashing25() {
        key = 626375252L;
    }

    public int mix(int value) {
        int x = this.seed ^ value;
        int y = Integer.reverse(x) ^ 0x2555bd00;
        int state = this.seed;
        // Precedence makes this 0x2555bd00 ^ (x - state). Likewise, the branch below is (state +
        // z) & 3, which always lies in 0..3.
        int z = 0x2555bd00 ^ x - state;
        int doubled = y + y;
        int branch = state + z & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch != 2) {
                    // Masking with 0x1f keeps every shift and rotate distance in 0..31.
                    x ^= Integer.rotateLeft(x, x & 0x1f);
                } else {
                    delta = doubled << (x & 0x1f);
                    x += delta;
                }
            } else {
                delta = x << (value & 0x1f);
                x += delta;
            }
        } else {
            z ^= ((z | z) ^ z & 0x216) - value * x;
        }
        return Integer.rotateLeft(z - (doubled * doubled + Integer.rotateLeft(doubled, doubled & 0x1f)), 27) ^ x ^ doubled;
    }

    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x);
        int base = 626375954;
        int y = reversed ^ 0x2555bd12;
        if (626375954 - y == a) {
            x ^= Integer.rotateRight(626375954, y & 0x1f) ^ ((x | y) ^ x & 0x249);
            y = (626375954 >>> (a & 0x1f)) - (y + a) * 19;
        } else {
            base = 626375954 - (0x2555bd12 ^ a);
        }
        int mixed = (x ^ Integer.rotateLeft(y, x & 0x1f) ^ (base - base ^ seed * y))
                + ((base ^ a) + (Integer.highestOneBit(y) ^ y));
        int folded = base + ((y | base) ^ y & 0x1d8);
        int branch = mixed + y & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    Integer.rotateRight(folded, mixed & 0x1f);
                } else {
                    y ^= y * a - folded * seed;
                }
            } else {
                y = Integer.lowestOneBit(seed) ^ folded;
            }
        } else {
            y += Integer.rotateLeft(folded, seed & 0x1f) ^ mixed * mixed;
        }
        int scaled = (mixed + a) * 575;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative, since
        // abs((long) -2147483648) is 2147483648. Adding the masked byte (0 to 255) and 1 makes
        // both operands at least 1, so the first remainder never divides by zero.
        long u = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long v = Math.abs((long) b) + (scaled & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long previous = u;
            u = v;
            // When the new divisor reaches zero, previous holds the gcd. For example, u=12 and
            // v=18 step through (18,12), (12,6) and (6,0), so the gcd 6 is folded with mixed,
            // scaled and y.
            if (u == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(scaled, 24) ^ y);
            }
            v = previous % u;
        }
    }

    public byte[] transformBytes(byte[] data, int key) {
        // key is the parameter here, not the final field of the same name.
        int x = key ^ this.seed;
        int bits = Integer.bitCount(x);
        int y = 626375515;
        int z = bits ^ 0x2555bb5b;
        // The output length is min(data.length, 32). A null array gives an empty result, and bytes
        // past index 31 are dropped.
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            // The byte is sign-extended when used as an int, so 0xF0 contributes -16 with the
            // upper 24 bits set.
            byte current = data[index];
            int state = this.seed;
            int t = y + (z ^ y ^ x + state);
            x ^= ((z | state) ^ z & 0x198) + (Integer.bitCount(state) ^ z);
            int w = z ^ x;
            y = t ^ (Integer.highestOneBit(t) ^ w ^ x * x);
            int branch = (y ^ current) & 3;
            int rounds = 2;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    x -= (this.seed | y) ^ y & 0x60 ^ Integer.rotateRight(y, w & 0x1f);
                } else if (branch == 2) {
                    w -= Integer.reverse(y) ^ y;
                } else if (branch != 3) {
                    y += Integer.rotateLeft(x, x & 0x1f);
                } else {
                    delta = x ^ current ^ ((this.seed | x) ^ x & 0xe);
                    w ^= delta;
                }
            } else {
                delta = (this.seed + w) * 57;
                w ^= delta;
            }
            do {
                if (y + y >= x) {
                    y += x >> (w & 0x1f) ^ (w + current) * 761;
                } else {
                    x = w * w;
                }
            } while (--rounds > 0);
            z = y << (this.seed & 0x1f) ^ (Integer.reverse(current) ^ y);
            // Only the low 8 bits of the mixed int survive the cast.
            out[index] = (byte) (Integer.rotateLeft(y, 27) ^ x ^ z);
        }
        return out;
    }

    public long checksum2d(int[][] matrix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 626375947;
        int mix = swapped ^ 0x2555bd0b;
        // At most 16 rows and 16 columns are used. A null matrix returns a value built only from
        // the initial acc, mix and state. Null rows are skipped and leave the state unchanged.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] rowRef = matrix[row];
            if (rowRef != null) {
                int cols = Math.min(rowRef.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Columns are read right to left within the first 16. For a row of length 20,
                    // indices 15 down to 0 are visited and 16 to 19 never are.
                    int cell = matrix[row][cols - 1 - col];
                    int branch = (mix ^ cell) & 3;
                    if (branch != 0 && branch != 1) {
                        mix -= Integer.reverseBytes(state) ^ state;
                    }
                    Integer.highestOneBit(mix);
                    acc = (this.seed | state) ^ state & 0x1b3 ^ Integer.rotateRight(state, state & 0x1f);
                    if (state - mix == 3) {
                        state -= ((acc | state) ^ acc & 0x2a1) + (state - this.seed);
                    } else {
                        acc += mix & 0x2c3 ^ (mix | acc);
                    }
                    mix = state - state + (state + cell) * 417;
                    state += (cell + mix) * 441;
                }
            }
        }
        // Java precedence reads this as ((long) high << 32) ^ (acc & 0xffffffffL). The high half
        // is the mixed int and the low half is acc. The mask stops a negative acc from
        // sign-extending over the high half: for acc = -1 the low term is 4294967295, not -1L.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int indexOfMatch(int[] arr, int key) {
        int x = seed ^ key;
        int bits = Integer.bitCount(x);
        int acc = 626375978;
        int mix = bits ^ 0x2555bd2a;
        // Elements past index 31 never take part, so a match there is never reported.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int element = arr[index];
            x ^= mix + acc + ((acc | acc) ^ acc & 0x36c);
            int t = mix ^ acc;
            int rounds = 2;
            do {
                if (seed * acc > rounds) {
                    x += t >>> (t & 0x1f);
                } else {
                    t = Integer.rotateRight(t, x & 0x1f) ^ ((seed | x) ^ x & 0x198);
                }
            } while (--rounds > 0);
            mix = (acc << (x & 0x1f)) - (seed + acc) * 491;
            for (int round = 0; round < 3; round++) {
                acc = acc - mix + seed * mix;
            }
            if ((Integer.rotateLeft(acc, 9) ^ x ^ mix) == key) {
                // found is overwritten on each hit, so the last matching index among the first 32
                // wins. The result is -1 if nothing matches or arr is null. Because acc, mix and x
                // carry over, whether an element matches depends on every element before it.
                found = index;
            }
        }
        return found;
    }

    public String[] splitChunks(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 626375950;
        int mix = bits ^ 0x2555bd0e;
        String src = input == null ? "" : input;
        int length = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Characters are taken from the end of the 64-char prefix backwards. Each chunk
            // therefore holds its characters in reverse order, and the chunks joined give the
            // reversed prefix: "abc" always joins back to "cba".
            char ch = src.charAt(length - 1 - index);
            acc -= (this.seed | acc) ^ acc & 0x337;
            int t = state + ((mix | ch) ^ mix & 0x19e);
            if (acc >>> (ch & 0x1f) >= 28) {
                acc -= mix - ch;
                mix -= (t | mix) ^ t & 0x5a;
            } else {
                t -= mix * mix ^ acc * acc;
            }
            state = t * mix;
            int rounds = 2;
            while (rounds-- > 0) {
                int current = this.seed;
                mix = (current + acc) * 283 ^ (acc + current) * 743 ^ (state - rounds ^ (acc + rounds) * 925);
            }
            sb.append(ch);
            // A chunk closes when bit 1 of the mixed value is clear. The character is appended
            // first, so no chunk is ever empty.
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept. Null or empty input gives an empty array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    public int findIndex(int[] values, int key) {
        int state = this.seed ^ key;
        int bits = Integer.bitCount(state);
        int acc = 626375383;
        int hash = bits ^ 0x2555bad7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int index = 0; index < count; index++) {
            int n = values[index];
            int sh = hash ^ acc * n - (acc >>> (this.seed & 0x1f));
            for (int round = 0; round < 2; round++) {
                sh ^= (Integer.lowestOneBit(this.seed) ^ state) + Integer.rotateRight(sh, this.seed & 0x1f);
            }
            int k = sh + (((state | sh) ^ state & 0x1bc) + ((sh | n) ^ sh & 0x1b1));
            int current = this.seed;
            acc ^= acc - n ^ (state ^ current);
            state -= (acc ^ current) + (state - current);
            hash = k ^ Integer.reverseBytes(n);
            if ((Integer.rotateLeft(acc, 19) ^ state ^ hash) == key) {
                // A later match overwrites an earlier one, as in indexOfMatch. The result is -1
                // when nothing matches.
                res = index;
            }
        }
        return res;
    }

    public List<String> chunkString(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 626375838;
        int mix = bits ^ 0x2555bc9e;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // The text is read backwards, as in splitChunks, so the joined chunks give the
            // reversed 64-char prefix.
            char ch = s.charAt(len - 1 - idx);
            int rounds = 2;
            do {
                state += state * mix - Integer.rotateLeft(acc, ch & 0x1f);
                acc += Integer.rotateRight(mix, state & 0x1f) - (acc + acc);
            } while (--rounds > 0);
            mix ^= (acc + ch) * 735 - acc * mix;
            state = acc - acc + Integer.rotateRight(mix, mix & 0x1f);
            acc = acc ^ this.seed ^ (state + mix) * 97;
            sb.append(ch);
            // A chunk closes only when both low bits are clear.
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public int[] mixInts(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 626375753;
        int mix = swapped ^ 0x2555bc49;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = mix - (this.seed + mix) * 785;
            // state, acc and mix carry over between elements. Each output depends on all earlier
            // inputs, and reordering the input changes every later output.
            state ^= t;
            acc ^= (t ^ state) + Integer.rotateLeft(t, x & 0x1f);
            if (t >>> (t & 0x1f) > acc) {
                acc ^= state + acc - (Integer.lowestOneBit(acc) ^ t);
            } else {
                state = state + acc ^ (t + t) * 641;
            }
            mix = t ^ (t >> (acc & 0x1f)) - (acc ^ t);
            out[i] = Integer.rotateLeft(acc, 4) + mix ^ state;
        }
        return out;
    }

    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 626375734;
        int mix = bits ^ 0x2555bc36;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int el = arr[idx];
            if (mix - acc == mix) {
                state = state ^ Integer.highestOneBit(state) ^ ((mix | el) ^ mix & 0x81);
                acc += mix ^ mix ^ acc * el;
            }
            int diff = state - el;
            int current = this.seed;
            int t = diff + (acc + current);
            acc = (t ^ t) + (state ^ current);
            int branch = (acc ^ state) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc = state - current ^ (state ^ el);
                }
            } else {
                acc += (t ^ Integer.reverse(t)) - (acc >> (el & 0x1f));
            }
            int u = state - (state * acc ^ ((state | state) ^ state & 0x116));
            mix = acc - u;
            state = u ^ (this.seed ^ mix) - ((el | acc) ^ acc & 0x14);
            // res holds the derived values, not the inputs. The sort below orders these derived
            // values.
            res[idx] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }

        // insertion sort, largest first when descending is set
        for (int i = 1; i < len; i++) {
            int temp = res[i];
            int j = i - 1;
            // The strict comparison leaves equal values in their computed order, so the sort is
            // stable. With at most 32 elements the quadratic cost stays small.
            while (j >= 0 && (descending ? res[j] < temp : res[j] > temp)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = temp;
        }

        return res;
    }

    public int[] mapInts(int[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 626375611;
        int mix = swapped ^ 0x2555bbbb;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        // As in mixInts, each output depends on all earlier elements through the carried state.
        for (int idx = 0; idx < len; idx++) {
            int el = arr[idx];
            int t = state ^ state - mix;
            int u = mix ^ (mix - t ^ Integer.rotateLeft(mix, acc & 0x1f));
            int shift = el & 0x1f;
            mix = u ^ Integer.rotateRight(u, shift) - ((t | u) ^ t & 0x314);
            int v = t + (acc - el + (el + acc));
            int w = acc - (v + acc + Integer.rotateRight(acc, shift));
            state = v - (Integer.rotateLeft(w, v & 0x1f) ^ mix * v);
            acc = w - (mix ^ state ^ w * mix);
            res[idx] = Integer.rotateLeft(acc, 27) - mix ^ state;
        }
        return res;
    }

    public int[] foldInts(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 626375334;
        int mix = bits ^ 0x2555baa6;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        // Each output depends on all earlier elements through acc, mix and state.
        for (int idx = 0; idx < len; idx++) {
            int el = arr[idx];
            int rounds = 4;
            while (rounds-- > 0) {
                if ((Integer.reverse(acc) ^ mix) != mix) {
                    mix ^= Integer.rotateLeft(state, el & 0x1f);
                } else {
                    acc -= (mix + rounds) * 963 + (state - mix);
                }
            }
            int c = state - (Integer.rotateRight(mix, mix & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f));
            int rem = c - acc & 3;
            if (rem != 0) {
                if (rem != 1) {
                    c -= (this.seed | mix) ^ mix & 0xa5;
                } else {
                    c = mix * mix;
                }
            } else {
                mix -= (el + c) * 315;
            }
            acc = Integer.reverse(acc) ^ c;
            state = c + Integer.rotateRight(c, c & 0x1f);
            res[idx] = Integer.rotateLeft(acc, 30) - mix ^ state;
        }
        return res;
    }

    public int lookupIndex(int[] values, int key) {
        int tag = seed ^ key;
        int s = Integer.bitCount(tag);
        int acc = 626376198;
        int mix = s ^ 0x2555be06;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int round = 0; round < count; round++) {
            if (Integer.rotateLeft(tag, values[round] & 0x1f) <= tag) {
                tag = Integer.lowestOneBit(mix) ^ mix;
            } else {
                tag += mix ^ tag;
            }
            int t = acc ^ mix - tag ^ mix;
            acc = t + ((t ^ t) + Integer.rotateLeft(tag, tag & 0x1f));
            if ((Integer.rotateLeft(acc, 16) ^ tag ^ mix) == key) {
                // The last matching position wins. An empty or null array returns -1.
                idx = round;
            }
        }
        return idx;
    }

    public int searchIndex(int[] values, int key) {
        int k = seed ^ key;
        int reversed = Integer.reverse(k);
        int acc = 626375475;
        int b = reversed ^ 0x2555bb33;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int ai = 0; ai < count; ai++) {
            int elem = values[ai];
            int t = acc - b * elem;
            int rounds = 2;
            do {
                int u = k + ((seed ^ k) + (Integer.lowestOneBit(b) ^ t));
                k = u ^ b * b + (t << (u & 0x1f));
            } while (--rounds > 0);
            acc = t ^ k * elem;
            k ^= (acc | acc) ^ acc & 0x6a;
            b = (b ^ (b + elem ^ ((seed | k) ^ k & 0x211))) + Integer.rotateLeft(k, elem & 0x1f);
            if ((Integer.rotateLeft(acc, 12) + b ^ k) == key) {
                // The last matching position wins, and the running k and b make each test depend
                // on earlier elements.
                idx = ai;
            }
        }
        return idx;
    }

    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 626375325;
        int mix = bits ^ 0x2555ba9d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] outArr = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int el = values[idx];
            int t = state - (mix + state) * 361;
            mix ^= Integer.reverseBytes(mix) ^ acc;
            if ((t + acc) * 847 == acc) {
                acc = Integer.rotateLeft(acc, mix & 0x1f);
                mix += acc * acc + (t ^ mix);
            } else {
                t ^= Integer.reverse(t) ^ acc ^ (this.seed + t) * 185;
            }
            acc += t >> (this.seed & 0x1f);
            int u = t + el ^ (Integer.highestOneBit(el) ^ mix);
            int branch = acc + el & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += (mix + u) * 467 ^ (u + acc) * 955;
                        } else {
                            u = Integer.lowestOneBit(mix) ^ acc;
                        }
                    } else {
                        u += mix;
                    }
                } else {
                    delta = mix >>> (el & 0x1f);
                    acc -= delta;
                }
            } else {
                delta = ((u | acc) ^ u & 0xfd) - (this.seed ^ u);
                acc -= delta;
            }
            state = u + (Integer.rotateLeft(acc, mix & 0x1f) ^ (acc + mix) * 133);
            // total is a running sum that wraps silently on long overflow. The term has the same
            // high/low layout as checksum2d, with the low half masked against sign extension.
            total -= (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            // Each entry is the total after idx + 1 elements, so it depends on every earlier
            // element.
            outArr[idx] = total;
        }
        return outArr;
    }

    public int derive(int key) {
        // A new HashMixer8 is built on every call.
        int t0 = new HashMixer8().mixSingle(key);
        int k = seed ^ t0;
        int p = Integer.reverse(k) ^ 0x2555bb0a;
        int i = Integer.bitCount(k) ^ 0x2555bb0a;
        int j = 626375434 - ((i | p) ^ i & 0x21e);
        for (int l = 0; l < 3; l++) {
            if (i * j != j) {
                i -= (p << (t0 & 0x1f)) - (j - i);
            } else {
                i ^= (i ^ i) - ((i | l) ^ i & 0xed);
            }
        }
        int s = i - i + (j + p);
        int r = (s | p) ^ s & 0x3c5 ^ j;
        return Integer.rotateLeft(r ^ Integer.rotateRight(p, r & 0x1f), 8) ^ s ^ p;
    }

    public List<String> chunkTokens(String input) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x2555bc24;
        String txt = input == null ? "" : input;
        int N = Math.min(txt.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < N; idx++) {
            // The text is read backwards, so the chunks come out reversed.
            char cursor = txt.charAt(N - 1 - idx);
            acc = (Integer.lowestOneBit(626375716) ^ acc) + (acc + (state ^ ((acc | 0x2555bc24) ^ acc & 0x1cd))) * 359;
            int t = 626375716 + cursor + ((acc << 4) + (0x2555bc24 ^ acc));
            Integer.reverse(cursor);
            Integer.bitCount(t);
            for (int round = 0; round < 3; round++) {
                acc ^= 626375716 << (this.seed & 0x1f);
            }
            state = t - 626375716 - (acc - acc);
            buf.append(cursor);
            // A chunk closes when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(626375716, 13) ^ state ^ acc) & 5) == 0) {
                res.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) res.add(buf.toString());
        return res;
    }

    public List<Long> generateLongs(int count) {
        // si starts from the raw count before clamping. Count 100 and count 64 both give 64
        // entries, but with different values.
        int si = this.seed ^ count;
        int reversed = Integer.reverse(si);
        int acc = 626375403;
        int mix = reversed ^ 0x2555baeb;
        List<Long> ows = new ArrayList<>();
        // count is clamped to 0..64, so a negative count gives an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int j = 0; j < limit; j++) {
            for (int round = 0; round < 2; round++) {
                mix += (acc | si) ^ acc & 0x1fa ^ ((this.seed | mix) ^ mix & 0x47);
            }
            int shift = j & 0x1f;
            int t = Integer.rotateLeft(si, shift) - (acc ^ Integer.reverseBytes(acc));
            int branch = this.seed * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t = ((si | si) ^ si & 0x68) + (si ^ j);
                        } else {
                            t += Integer.rotateRight(t, shift) ^ (this.seed ^ t);
                        }
                    } else {
                        si ^= Integer.reverseBytes(si) ^ t;
                    }
                } else {
                    si -= mix ^ si;
                }
            } else {
                mix += mix - mix;
            }
            int u = (mix | si) ^ mix & 0x2a0;
            int current = this.seed;
            si += ((u + (si ^ current) ^ t) + current) * 663;
            mix -= Integer.rotateRight(mix, shift);
            acc = mix - si;
            // Each entry packs the mixed int into the high half and acc into the low half, with
            // acc masked against sign extension.
            ows.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) + mix ^ si) << 32 ^ acc & 0xffffffffL));
        }
        return ows;
    }

    public Map<String, Integer> countOccurrences(String[] items) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int num = 626376050;
        int g = bits ^ 0x2555bd72;
        int len = items == null ? 0 : Math.min(items.length, 32);
        // LinkedHashMap keeps tokens in first-seen order.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = items[idx];
            // A null item hashes as 0 and contributes "" before the suffix.
            int hv = item == null ? 0 : item.hashCode();
            g += (num >>> (this.seed & 0x1f)) + (num + num);
            int rounds = 3;
            while (rounds-- > 0) {
                if (state * g != 6) {
                    state -= (Integer.reverse(state) ^ num) + ((num | state) ^ num & 0x31e);
                } else {
                    num ^= (g + g) * 495 - (state ^ num);
                }
            }
            state -= hv ^ state ^ state + state;
            num -= this.seed ^ num ^ Integer.rotateRight(num, num & 0x1f);
            // The suffix is the low 5 bits in hex, "0" to "1f". The same trimmed item can
            // therefore be counted under different tokens, depending on the running state.
            String token = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(num, 28) - g ^ state) & 0x1f);
            Integer prev = counts.get(token);
            int next = 1;
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            counts.put(token, next);
        }
        return counts;
    }

    public List<String> chunkSegments(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 626375525;
        int mix = reversed ^ 0x2555bb65;
        String s = input == null ? "" : input;
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder bld = new StringBuilder();
        for (int j = 0; j < L; j++) {
            // The text is read backwards, so the chunks come out reversed.
            char ch = s.charAt(L - 1 - j);
            int rounds = 3;
            while (rounds-- > 0) {
                if ((Integer.lowestOneBit(rounds) ^ state) == state) {
                    acc ^= Integer.reverse(mix);
                } else {
                    state = mix >> (acc & 0x1f);
                }
            }
            state ^= this.seed + acc + (mix ^ mix);
            int steps = 4;
            do {
                if (acc - acc < mix) {
                    mix ^= mix - state ^ state * mix;
                } else {
                    mix += Integer.reverseBytes(acc) ^ mix;
                }
            } while (--steps > 0);
            acc = acc - (mix + acc) * 439 + mix * state;
            bld.append(ch);
            // A chunk closes when bit 1 is clear.
            if (((Integer.rotateLeft(acc, 1) - mix ^ state) & 2) == 0) {
                out.add(bld.toString());
                bld = new StringBuilder();
            }
        }
        if (bld.length() > 0) out.add(bld.toString());
        return out;
    }

    public String encodeString(String value) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 626376073;
        int mix = swapped ^ 0x2555bd89;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; j++) {
            s.charAt(j);
            for (int u = 0; u < 2; u++) {
                mix += acc - mix;
            }
            state += mix * state;
            acc -= (state << (acc & 0x1f)) + (mix ^ Integer.reverseBytes(mix));
            mix = state - acc ^ (acc + state) * 135;
            int d = 3;
            do {
                if (acc - acc <= d) {
                    mix -= (state | state) ^ state & 0x236;
                } else {
                    state = (mix + acc) * 737 ^ Integer.rotateRight(acc, acc & 0x1f);
                }
            } while (--d > 0);
            // Each output char is the low 6 bits plus 32, so it falls in 32..95 (space through
            // underscore). The output length is the input length capped at 64.
            sb.append((char) (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int findMatch(int[] arr, int key) {
        int m = seed ^ key;
        int swapped = Integer.reverseBytes(m);
        int acc = 626375902;
        int t = swapped ^ 0x2555bcde;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int n = arr[i];
            int b = m * seed;
            int c = t - ((b ^ n) - (acc + b) * 481);
            int s = 3;
            do {
                b += (c << (c & 0x1f)) - acc * c;
                acc ^= acc - seed + ((b | c) ^ b & 0x77);
            } while (--s > 0);
            acc -= n ^ b;
            m = b + (acc + b);
            t = c * m + (acc - acc);
            if ((Integer.rotateLeft(acc, 14) - t ^ m) == key) {
                // The last matching position wins. Otherwise -1 is returned.
                idx = i;
            }
        }
        return idx;
    }

    public long combineGcd(int a, int b) {
        Integer.reverseBytes(a ^ b ^ this.seed);
        int initX = 626375865 - a;
        int x = initX ^ 0x2555bcb9;
        int y = x | a;
        int w = 0x2555bcb9 ^ (x & 5 ^ y);
        if ((x + w) * 547 == x) {
            initX -= w + a - (initX + a) * 759;
            w = (y ^ x & 0x201) - (Integer.bitCount(w) ^ x);
        } else {
            x -= initX >> (w & 0x1f);
        }
        int folded = x - (Integer.rotateRight(w, w & 0x1f) + (x + initX));
        int state = this.seed;
        int scaled = initX + state ^ (initX + state) * 869;
        // As in gcdMix, both operands lie between 1 and 2147483648 + 256, so the remainder loop
        // below always terminates.
        long u = Math.abs((long) a) + (folded & 0xff) + 1L;
        long v = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long previous = u;
            u = v;
            // Here previous is the gcd of the two operands, combined with the derived w, scaled
            // and folded values.
            if (u == 0L) {
                return previous ^ (Integer.rotateLeft(w, 19) - scaled ^ folded);
            }
            v = previous % u;
        }
    }

    public String[] splitTokens(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 626376197;
        int mix = swapped ^ 0x2555be05;
        String txt = s == null ? "" : s;
        int L = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < L; k++) {
            // The text is read backwards, so the joined tokens give the reversed prefix.
            char ch = txt.charAt(L - 1 - k);
            int t = mix ^ ((state | mix) ^ state & 0x33d);
            int u = state ^ (Integer.lowestOneBit(t) ^ state);
            state = u ^ Integer.rotateLeft(u, this.seed & 0x1f) - (u >> (this.seed & 0x1f));
            int val = acc | ch;
            mix = (t + ch) * 651 ^ (acc & 0x1f6 ^ val);
            int branch = mix * mix & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        state = (state + state) * 777 - (val ^ acc & 0x2b5);
                    } else if (branch == 3) {
                        delta = state + state - (mix >> (ch & 0x1f));
                        acc -= delta;
                    } else {
                        delta = (state + ch) * 31 ^ Integer.rotateLeft(mix, state & 0x1f);
                        mix ^= delta;
                    }
                } else {
                    delta = acc - state - (mix ^ state);
                    mix ^= delta;
                }
            } else {
                delta = Integer.lowestOneBit(mix) ^ mix ^ Integer.rotateRight(acc, acc & 0x1f);
                acc -= delta;
            }
            cur.append(ch);
            // A token closes when bits 1 and 2 are both clear.
            if (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    public String[] splitWords(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 626375285;
        int x = reversed ^ 0x2555ba75;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int index = 0; index < len; index++) {
            // Unlike the chunk methods that read backwards, this reads forwards, so the words
            // joined give the 64-char prefix unchanged.
            char c = s.charAt(index);
            int t = mix ^ Integer.rotateLeft(state, mix & 0x1f);
            int current = this.seed;
            x += x * x + (t + current);
            int u = t ^ ((x | x) ^ x & 0x316) + x * c;
            int v;
            if (current + x <= 22) {
                v = u - (((u | u) ^ u & 0x35f) + (x + state));
                x += Integer.reverseBytes(x) ^ x;
            } else {
                v = u + (state - u ^ u * x);
            }
            int shift = x & 0x1f;
            mix = v + (Integer.rotateLeft(state, shift) + ((this.seed | x) ^ x & 0xb8));
            state -= Integer.rotateLeft(mix, shift);

            sb.append(c);
            // A word closes when bits 1 and 2 are both clear. The character is already appended,
            // so no word is empty.
            if (((Integer.rotateLeft(mix, 27) - x ^ state) & 6) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) result.add(sb.toString());
        return result.toArray(new String[result.size()]);
    }

    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mod = 626375570;
        int rot = swapped ^ 0x2555bb92;

        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map. A null prefix is treated as "".
        if (map == null) return result;

        String pref = prefix == null ? "" : prefix;

        // state, rot and mod carry across entries, so each derived key depends on the iteration
        // order of map.
        for (Map.Entry<String, String> e : map.entrySet()) {
            int[] words = new int[3];
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            state += (this.seed ^ rot) - (Integer.highestOneBit(h) ^ state);
            int sh = mod >>> (mod & 0x1f) ^ rot + h;
            words[0] = (h | rot) ^ rot & 0x1e8;
            words[2] = words[1] = sh * sh;

            for (int s = 0; s < 3; s++) {
                int w = words[s];
                rot ^= (rot + w) * 695 + Integer.rotateRight(sh, w & 0x1f);
            }

            mod = sh - (state + state ^ state - this.seed);
            String sk = pref + k + Integer.toHexString(Integer.rotateLeft(mod, 25) ^ state ^ rot);
            // If two entries derive the same key, the later put replaces the earlier value, and
            // the result has fewer entries.
            result.put(sk, String.valueOf(e.getValue()));
        }

        return result;
    }

    public int mixPair(int a, int b) {
        int seedMod = b ^ a ^ seed;
        int reversed = Integer.reverse(seedMod);
        int hyper = reversed ^ 0x2555bb00;
        int res = seedMod ^ Integer.rotateLeft(hyper, seed & 0x1f);
        int t = res - (a ^ res);
        int mask = hyper ^ reversed;
        int k = 3;
        do {
            if (t - seed != k) {
                t ^= Integer.rotateRight(mask, t & 0x1f) ^ t >> (seed & 0x1f);
            } else {
                t = Integer.rotateRight(mask, t & 0x1f) - t * 626375424;
            }
        } while (--k > 0);
        return mask - (t - 626375424 - 626375424 * t) ^ (t ^ Integer.rotateLeft(626375424, 19));
    }

    public int[] sortValues(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 626375370;
        int mix = bits ^ 0x2555baca;

        int L = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int v = values[i];
            int low = Integer.lowestOneBit(v) ^ acc;
            int t = acc ^ Integer.reverseBytes(mix) ^ low;
            int shift = mix & 0x1f;
            if (Integer.rotateRight(state, shift) >= t) {
                state += t - mix;
            } else {
                t = t ^ state ^ (Integer.reverseBytes(mix) ^ mix);
            }
            int u = state - t * state;
            int branch = (Integer.bitCount(t) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t ^= Integer.lowestOneBit(mix) ^ mix;
                        } else {
                            u = mix >> shift;
                        }
                    } else {
                        t += u - t;
                    }
                } else {
                    u ^= Integer.rotateRight(mix, v & 0x1f);
                }
            } else {
                int current = this.seed;
                mix = (t >>> (current & 0x1f)) + (current + t) * 153;
            }
            acc = t ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            int w = u + (u + u) * 745;
            state = w ^ Integer.rotateLeft(w, mix & 0x1f);
            out[i] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }

        // insertion sort, largest first when descending is set
        for (int i = 1; i < L; i++) {
            int val = out[i], j = i - 1;
            // As in sortInts, the strict comparison keeps equal values in order, and only derived
            // values are sorted.
            while (j >= 0 && (descending ? out[j] < val : out[j] > val)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = val;
        }
        return out;
    }

    public List<String> chunkPieces(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 626375848;
        int mix = bits ^ 0x2555bca8;
        String s = input == null ? "" : input;
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < L; idx++) {
            int[] terms = new int[2];
            // This reads forwards, so the pieces joined give the 64-char prefix in its original
            // order.
            char ch = s.charAt(idx);
            acc ^= mix - this.seed;
            int t = acc >> (state - (state + ch) & 0x1f) ^ mix - ch;
            terms[0] = Integer.bitCount(acc) ^ acc;
            terms[1] = acc * ch;
            for (int j = 0; j < 2; j++) {
                mix += mix - terms[j];
            }
            state = t + (t - mix);
            mix += Integer.bitCount(mix) ^ acc ^ (this.seed + acc) * 81;
            b.append(ch);
            // A piece closes when bit 2 is clear.
            if (((Integer.rotateLeft(acc, 3) - mix ^ state) & 4) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    public List<String> chunkParts(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 626375650;
        int mix = swapped ^ 0x2555bbe2;
        String s = text == null ? "" : text;
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < L; idx++) {
            // This reads forwards, so the parts joined give the original 64-char prefix.
            char ch = s.charAt(idx);
            state ^= this.seed * acc;
            int x = 3;
            while (x-- > 0) {
                if ((Integer.reverseBytes(x) ^ state) != 18) {
                    int t = Integer.highestOneBit(acc) ^ mix;
                    mix = (mix & 0xac ^ (this.seed | mix)) + t;
                } else {
                    acc ^= state + state;
                }
            }
            mix += (mix | mix) ^ mix & 0x39b;
            for (int j = 0; j < 4; j++) {
                if (mix >>> (this.seed & 0x1f) != acc) {
                    mix += state;
                } else {
                    acc = (acc + acc) * 959;
                }
            }
            acc += (state + state) * 691;
            b.append(ch);
            // A part closes when bit 2 is clear.
            if (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 4) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    public int locateIndex(int[] array, int key) {
        int x = this.seed ^ key;
        int bits = Integer.bitCount(x);
        int acc = 626375482;
        int mix = bits ^ 0x2555bb3a;
        int count = array == null ? 0 : Math.min(array.length, 32);
        int r = -1;
        for (int i = 0; i < count; i++) {
            int el = array[i];
            int t = x - ((x ^ acc) - (acc ^ mix));
            int current = this.seed;
            int u = acc ^ (mix >>> (current & 0x1f)) - ((mix | t) ^ mix & 0x1f6);
            mix = (u + mix) * 377 - (mix - u);
            if ((mix ^ el) == mix) {
                u += mix ^ mix;
                t += (mix ^ current) - u * current;
            } else {
                mix -= (u + mix) * 79;
            }
            x = t ^ u + mix + (u - u);
            acc = u + (current + u);
            if ((Integer.rotateLeft(acc, 24) + mix ^ x) == key) {
                // The last matching position wins. Otherwise -1 is returned.
                r = i;
            }
        }
        return r;
    }

    public int searchValue(int[] values, int key) {
        int x = seed ^ key;
        int hash = 0x2555bad7 ^ Integer.reverse(x);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int el = values[i];
            int rotated = Integer.rotateLeft(x, hash & 0x1f);
            x ^= (x + el) * 115;
            int rounds = 4;
            do {
                rotated = (rotated + el) * 99 - (hash >> (x & 0x1f));
            } while (--rounds > 0);
            hash += (hash + rotated) * 969 ^ (Integer.lowestOneBit(seed) ^ hash);
            if ((Integer.rotateLeft(rotated, 30) ^ x ^ hash) == key) {
                // The last matching position wins. Otherwise -1 is returned.
                idx = i;
            }
        }
        return idx;
    }

    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 626375301;
        int mix = swapped ^ 0x2555ba85;
        // The output length is min(data.length, 32). A null array gives an empty result.
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            int state = this.seed;
            int t = acc - (x * state - ((x | x) ^ x & 0xe5));
            acc = t ^ ((state | mix) ^ mix & 0x1ac) + Integer.rotateLeft(x, t & 0x1f);
            int rounds = 3;
            do {
                if ((Integer.reverse(mix) ^ mix) <= acc) {
                    x = (mix << (this.seed & 0x1f)) + (x + current) * 811;
                } else {
                    acc ^= ((this.seed | x) ^ x & 0x223) - (mix - mix);
                }
            } while (--rounds > 0);
            for (int round = 0; round < 3; round++) {
                mix += acc - this.seed;
            }
            int u = mix - (Integer.rotateLeft(acc, x & 0x1f) - (x >> (current & 0x1f)));
            x -= (acc ^ u) + (u + x);
            mix = u ^ (u - u ^ (acc + x) * 345);
            // Only the low 8 bits of the mixed int are kept.
            out[index] = (byte) (Integer.rotateLeft(acc, 8) + mix ^ x);
        }
        return out;
    }

    public long[] xorChainLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 626376132;
        int mix = reversed ^ 0x2555bdc4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long chain = 0L;
        for (int idx = 0; idx < count; idx++) {
            int el = values[idx];
            int rounds = 4;
            int current;
            do {
                int t = acc + (mix << (mix & 0x1f));
                current = this.seed;
                acc = t >>> (current & 0x1f);
            } while (--rounds > 0);
            acc += (mix + current) * 243 + (state >>> (el & 0x1f));
            mix -= ((state | state) ^ state & 0x200) + (acc + current);
            state = (state ^ current) - (state ^ current);
            // chain is an XOR prefix: out[idx] equals out[idx - 1] XOR this element's term. The
            // low half is masked so acc cannot sign-extend.
            chain ^= (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = chain;
        }
        return out;
    }

    public int mixRounds(int value) {
        int[] terms = new int[4];
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x2555ba8b;
        int acc = x ^ x * 626375307 + ((y | y) ^ y & 0x2b6);
        int z = y ^ y * y + y * 626375307;
        int shift = z & 0x1f;
        terms[0] = acc >> shift;
        terms[1] = seed ^ z;
        terms[2] = Integer.rotateLeft(z, shift);
        terms[3] = (acc | 0x2555ba8b) ^ acc & 0x25e;
        for (int idx = 0; idx < 4; idx++) {
            acc += (terms[idx] + acc) * 705 - ((0x2555ba8b | acc) ^ 9);
        }
        // Precedence groups this as ((value ^ 0x2555ba8b) + (acc >>> (acc & 0x1f))) ^ 0x2555ba8b.
        int t = (value ^ 0x2555ba8b) + (acc >>> (acc & 0x1f)) ^ 0x2555ba8b;
        int rounds = 3;
        while (rounds-- > 0) {
            acc -= t * t;
            t = t & 0x296 ^ (t | rounds);
        }
        int u = (Integer.bitCount(z) ^ acc) + (t >>> (t & 0x1f));
        return Integer.rotateLeft(t, 12) ^ acc + (u + acc) ^ u;
    }

    public String encodeReversed(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 626375670;
        int mix = reversed ^ 0x2555bbf6;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Characters are consumed from the end of the 64-char prefix backwards.
            char ch = s.charAt(len - 1 - idx);
            state ^= state * ch;
            int branch = (acc ^ ch) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = (state << (mix & 0x1f)) - (state ^ mix);
                } else {
                    mix ^= acc + mix;
                }
            } else {
                mix -= state << (this.seed & 0x1f);
            }
            mix += ch + mix;
            int current = this.seed;
            acc = (acc ^ (state ^ current) - Integer.rotateRight(mix, current & 0x1f)) + (state * state ^ (Integer.reverse(this.seed) ^ mix));
            // Output chars fall in 32..95, as in encodeString.
            sb.append((char) (((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int mixQuick(int value) {
        int x = value ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2555bc19;
        int rounds = 2;
        do {
            // This is a signed comparison, so y values with the top bit set always take the else
            // branch.
            if (-1598774286 < y) {
                x -= Integer.rotateLeft(x, seed & 0x1f) + (626375705 + x);
            } else {
                y ^= y * rounds ^ 626375705 * y;
            }
        } while (--rounds > 0);
        int base = 626375705 + y;
        int square = base * base;
        int t = base ^ square - square;
        int u = y + Integer.rotateLeft(t, x & 0x1f);
        return x ^ Integer.rotateLeft(t, 7) ^ u;
    }
}
