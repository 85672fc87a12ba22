/*
 * Provides seeded mixing functions over ints, longs, strings, byte arrays and doubles. They
 * produce single hashes, per-element running hashes, count maps keyed by token plus a hex suffix,
 * value buckets, hash-driven string splits, scaled doubles and generated long sequences. Each
 * method copies seed into local working variables and walks a capped prefix of its input, updating
 * them as it goes. The output comes from the final or per-step values. Every method reads seed and
 * none writes it, so results depend on the arguments and the seed at call time (computeChecksum
 * also on IntHasher2). Methods share no other state and may be called in any order.
 */
package app.hash14;

import app.hash41.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing routines. Array inputs are capped at 32 elements and
 * string inputs at 64 characters.
 */
public final class HashMixer7 {
    /**
     * Assigned once in the constructor and never reassigned. hashString and hashChars take a
     * parameter named salt that shadows this field, so they mix the argument instead.
     */
    public final long salt;
    /**
     * Every method starts from this value. It is public and mutable, so changing it between calls
     * changes all later results. For the default value, seed & 0x1f is 15, the shift or rotate
     * distance used wherever a method masks seed to five bits.
     */
    public int seed = 305871;

    /**
     * Sets only salt; seed keeps its field initializer.
     */
    public HashMixer7() {
        salt = 796315002L;
    }

    // Counts trimmed tokens, each suffixed with a hex digit taken from the running mix state.
    public Map<String, Integer> tallyStrings(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 796315176;
        int mix = bits ^ 0x2f76ce28;
        // A null array gives zero iterations and an empty map. Longer arrays contribute only their
        // first 32 tokens.
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String tk = tokens[i];
            // A null token hashes as 0 and is keyed as the empty string plus a suffix, so null and
            // blank tokens can end up under the same key.
            int h = tk == null ? 0 : tk.hashCode();
            // Because + binds tighter than ^, this is mix ^ ((((acc | acc) ^ (acc & 0x375))) +
            // (highestOneBit(mix) ^ state)).
            int step = mix ^ ((acc | acc) ^ acc & 0x375) + (Integer.highestOneBit(mix) ^ state);
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.highestOneBit(seed) ^ state;
            }
            acc -= acc * state - (state - step);
            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(step) ^ step) < step) {
                    step ^= Integer.reverseBytes(step) ^ acc;
                } else {
                    step += step + state;
                }
            }
            // The token hash h enters the state only here, through mix. The suffix of each token
            // therefore depends on its own hash and on every earlier token.
            mix = step + (h + step ^ (state + step) * 441);
            tk = tokens[i];
            // The suffix is the low five bits of the mixed value in unpadded hex: 0 to 15 give one
            // digit, 16 to 31 give two, so 26 becomes "1a". Trimming makes " a" and "a" collide
            // unless their suffixes differ.
            String keyStr = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x1f);
            Integer count = res.get(keyStr);
            // LinkedHashMap keeps keys in first-seen order. A repeated key increments its count
            // instead of adding an entry.
            res.put(keyStr, count == null ? 1 : (count + 1));
        }
        return res;
    }

    // Each output element is the running value after folding in the corresponding input.
    public long[] runningHashes(int[] vals) {
        int state = seed;
        Integer.bitCount(state);
        int n;
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }
        // n bounds both the loop and the array, so a null or empty input yields a zero-length
        // result.
        long[] res = new long[n];
        int mix = 796315753;
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int x = vals[i];
            int sum = state + x;
            int rotated = sum + Integer.rotateRight(sum, mix & 0x1f);
            int current = seed;
            int step = rotated + ((mix | current) ^ mix & 0x3e);
            // branch is always 0 to 3. 0 rotates x into state, 1 rewrites mix, 2 folds x into
            // step, and 3 adds a rotation of state by x to step.
            int branch = (current ^ step) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= state + mix;
                        } else {
                            step += Integer.rotateLeft(state, x & 0x1f);
                        }
                    } else {
                        step ^= step - x;
                    }
                } else {
                    mix = (mix | state) ^ state & 0x28f;
                }
            } else {
                state -= Integer.rotateLeft(state, x & 0x1f) ^ (mix ^ mix);
            }
            Integer.rotateLeft(state, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix = (state + step) * 187;
            }
            // This parses as running -= ((long) high << 32) ^ (mix & 0xffffffffL). The mixed int
            // fills the upper 32 bits and mix the lower 32. The mask stops sign extension: mix =
            // -1 contributes 0x00000000FFFFFFFF, not all ones. Long subtraction wraps silently.
            running -= (long) (Integer.rotateLeft(mix, 4) + step ^ state) << 32 ^ mix & 0xffffffffL;
            // res[i] holds the running value after i + 1 elements, so the last entry reflects the
            // whole capped prefix.
            res[i] = running;
        }
        return res;
    }

    // Walks the input backwards and cuts a chunk whenever the mix state says so.
    public String[] splitChunks(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 796315404;
        int mix = reversed ^ 0x2f76cf0c;
        if (input == null) {
            input = "";
        }
        // null is treated as empty, and only the first 64 characters are considered.
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            // Characters are read from index n - 1 down to 0, so each chunk holds them reversed.
            // For "abcd" the chunks joined in order give "dcba".
            char c = input.charAt(n - 1 - i);
            int sum = mix + state;
            terms[0] = sum * 357;
            terms[1] = state >> (mix & 0x1f);
            terms[2] = Integer.reverse(state) ^ acc;
            terms[3] = state * c;
            for (int k = 0; k < 4; k++) {
                int term = terms[k];
                // Each term t changes acc by f(state, t) - t, where f combines state and t. state
                // is fixed inside this loop.
                acc = acc - term + (state & 0x31a ^ (state | term));
            }
            int current = seed;
            int step = (state & 0x1ee ^ (state | state)) + sum * 725 + current + (current ^ mix);
            int branch = (mix ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += (mix | c) ^ mix & 0xd6;
                        } else {
                            acc = ((mix | acc) ^ mix & 0xd6) - (acc + step);
                        }
                    } else {
                        step ^= mix - mix;
                    }
                } else {
                    acc = mix - mix;
                }
            } else {
                step -= (mix + mix) * 623;
            }
            // c feeds the rotate distance, so the next cut test depends on the character just
            // read.
            state = step + Integer.rotateLeft(step, c & 0x1f);
            sb.append(c);
            // A cut happens when bits 0 and 2 of the mixed value are both clear. The test runs
            // after c is appended, so every emitted chunk is non-empty.
            if (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Emits the tail left after the last cut. An empty input adds nothing and returns a
        // zero-length array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the reversed first 64 characters of the input at hash-chosen points. As in
     * splitChunks, the chunks read in order spell the prefix backwards.
     */
    public String[] splitSegments(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 796315531;
        int mix = bits ^ 0x2f76cf8b;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int step = mix + (state + Integer.rotateLeft(mix, seed & 0x1f) + mix);
            // state is rebuilt each step from acc, seed and step, and step already carries the
            // previous state.
            state = ((acc | acc) ^ acc & 0x53) - (seed + step) * 727;
            int doubled = state + state;
            for (int k = 0; k < 4; k++) {
                step ^= state + acc - Integer.rotateRight(step, state & 0x1f);
            }
            // branch 0 folds c into step, 1 resets state from acc and seed, and 2 or 3 subtract
            // acc - state from step.
            int branch = Integer.rotateLeft(step, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step -= acc - state;
                } else {
                    state = acc + acc - (acc - seed);
                }
            } else {
                step += doubled - (step - c);
            }
            acc -= (state | step) ^ state & 0x1f5;
            mix = step ^ (state - c ^ (state + step) * 67);
            sb.append(c);
            // A cut requires bits 0 and 2 of (rotl(acc, 21) - mix) ^ state to be clear, tested
            // after c is appended.
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public long foldLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 796315174;
        int mix = reversed ^ 0x2f76ce26;
        // Null gives n = 0; at most the first 32 elements are visited.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int t = mix - (Integer.rotateRight(state, state & 0x1f) - (Integer.reverseBytes(state) ^ acc));
            mix = t - (Integer.bitCount(t) ^ acc);
            for (int k = 0; k < 3; k++) {
                if (acc * state != state) {
                    state ^= acc * mix ^ (acc ^ state);
                } else {
                    mix += acc ^ mix;
                }
            }
            // With the default seed the shift is 15, so this sets acc to acc * 32769 modulo 2^32.
            acc += acc << (seed & 0x1f);
            state += mix - mix + (mix - acc);
        }
        // Packs (rotl(acc, 16) + mix) ^ state into the high 32 bits and acc into the low 32. The
        // mask keeps a negative acc from sign-extending over the high half.
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int mixPair(int a, int b) {
        // a and b enter x only as a ^ b, so swapping them leaves x unchanged. a is also used alone
        // further down, so the final result generally differs when they are swapped.
        int x = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 796315790;
        int h = reversed ^ 0x2f76d08e;
        for (int k = 0; k < 4; k++) {
            h ^= 796315790 * x;
        }
        if (h - x >= h) {
            // The constant is a positive int, so an arithmetic right shift by 0 to 31 leaves h
            // non-negative on this path.
            h = 796315790 >> (a & 0x1f);
            acc = 0x2f76d08e ^ x + 796315790 + (h - x);
        } else {
            x -= (796315790 + x) * 981;
        }
        // The shift h >> (seed & 0x1f) is 15 for the default seed. Integer.reverse(a) brings in
        // a's bit pattern in mirrored order.
        int u = acc + ((Integer.reverse(a) ^ h) + (h >> (seed & 0x1f)));
        int v = x + (x ^ u);
        int w = h + v * u;
        // Parsed as ((rotl(u + ((a * w) ^ rotl(u, u & 0x1f)), 11)) - w) ^ v, with all int
        // arithmetic wrapping.
        return Integer.rotateLeft(u + (a * w ^ Integer.rotateLeft(u, u & 0x1f)), 11) - w ^ v;
    }

    public List<Long> generateSequence(int start) {
        int bits = Integer.bitCount(seed ^ start);
        int x = 796315517;
        int y = bits ^ 0x2f76cf7d;
        List<Long> res = new ArrayList<>();
        // start is also the length: a negative start gives an empty list, 10 gives ten entries,
        // and anything over 64 gives 64.
        int end = Math.min(64, Math.max(0, start));
        for (int i = 0; i < end; i++) {
            y ^= x - y;
            int doubled = x + x;
            x ^= (doubled + doubled) * 55;
            // branch 0 rewrites y from x, 1 adds to y, 2 mixes i into y, and 3 changes doubled.
            // Only branch 3 alters doubled, which feeds the emitted value.
            int branch = (Integer.bitCount(x) ^ y) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            x ^= Integer.rotateRight(x, y & 0x1f);
                        } else {
                            doubled += (x | y) ^ x & 0x13d;
                        }
                    } else {
                        y = y & 0x3da ^ (y | i);
                    }
                } else {
                    y += (x + y) * 73 + (Integer.bitCount(seed) ^ doubled);
                }
            } else {
                y = (y | x) ^ x & 0x16a ^ doubled - x;
            }
            // Packs a value built from doubled, i, x and y into the high 32 bits and x into the
            // low 32. The mask prevents sign extension of x.
            res.add((long) (doubled - (doubled - i + (doubled ^ doubled)) ^ Integer.rotateLeft(x, 17) ^ y) << 32
                    ^ x & 0xffffffffL);
        }
        return res;
    }

    public long hashLongs(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 796315212;
        int mix = bits ^ 0x2f76ce4c;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            // Only the first 32 elements are in range; the loop visits them from the last to the
            // first.
            n = Math.min(arr.length, 32);
        }
        for (; i < n; i++) {
            long v = arr[n - 1 - i];
            int k = 4;
            // k starts at 4 and the body runs before --k > 0 is tested, so it runs exactly four
            // times.
            do {
                if (((acc | acc) ^ acc & 0x3b9) <= mix) {
                    mix += acc ^ state;
                } else {
                    int current = seed;
                    state ^= (state ^ current) - (acc - current);
                }
            } while (--k > 0);
            int rounds = 1;
            // rounds-- > 0 with rounds = 1 makes this loop run once.
            while (rounds-- > 0) {
                // The ternary chooses between two xor masks. The comparison is on signed ints, so
                // any value with the sign bit set counts as below 5.
                state ^= ((seed | state) ^ state & 0x330) < 5 ? Integer.highestOneBit(mix) ^ mix : (state | mix) ^ state & 0xb0 ^ (acc ^ acc);
            }
            acc += (state | acc) ^ state & 0x256;
            mix ^= (state + acc) * 27;
            state ^= seed * mix ^ mix - acc;
        }
        // High half is (rotl(acc, 7) + mix) ^ state, low half is acc masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int hashString(String s, int salt) {
        // m1 mixes the caller's salt argument with seed. The field salt is not read here because
        // the parameter shadows it.
        int m1 = salt ^ seed;
        int bits = Integer.bitCount(m1);
        int acc = 796315980;
        int m2 = bits ^ 0x2f76d14c;
        if (s == null) {
            s = "";
        }
        // null counts as empty. At most 64 iterations run.
        int end = Math.min(s.length(), 64);
        for (int i = 0; i < end; i++) {
            Integer.highestOneBit(s.charAt(i));
            Integer.rotateRight(m1, m1 & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc += (Integer.reverseBytes(seed) ^ acc) - (m2 ^ m1);
            }
            int current = seed;
            // m2 is rebuilt each step from m1 and seed, and m1 carries the chain from one step to
            // the next.
            m2 = (m1 + current) * 111;
            acc = acc ^ (m1 + acc ^ acc + m2) ^ m2 + current;
            int t = m1 ^ (m1 + m2) * 879 + ((current | acc) ^ acc & 0xb6);
            m1 = t + (t - m2);
        }
        // Evaluates as (rotl(acc, 23) - m2) ^ m1.
        return Integer.rotateLeft(acc, 23) - m2 ^ m1;
    }

    // Returns the last index whose mixed state equals the target, or -1.
    public int findIndex(int[] arr, int target) {
        // target is folded into the starting m1, so the mixed sequence itself differs for each
        // target, not just the comparison.
        int m1 = seed ^ target;
        int reversed = Integer.reverse(m1);
        int acc = 796315892;
        int mix = reversed ^ 0x2f76d0f4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 for a null or empty array or when no position matches.
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc ^ Integer.rotateLeft(m1, m1 & 0x1f) + (mix + m1);
            int u = t - m1 - (m1 >>> (t & 0x1f));
            for (int j = 0; j < 4; j++) {
                int current = seed;
                t -= (t >> (current & 0x1f)) + (u - current);
            }
            mix = (u + t) * 303;
            // The element v first enters here as a rotate distance (v & 0x1f). Its full value
            // enters at the m1 update below.
            acc = t ^ Integer.rotateRight(u, v & 0x1f);
            int k = 3;
            // The body runs three times, for k = 3, 2 and 1.
            do {
                int w = acc - (((mix | u) ^ mix & 0xca) - (Integer.bitCount(mix) ^ u));
                acc = w + (u ^ w);
            } while (--k > 0);
            m1 = u ^ u - v + (Integer.reverse(seed) ^ acc);
            // The tested value for element i depends on elements 0 to i. The same number can match
            // at one position and not at another, and a later match overwrites res.
            if ((Integer.rotateLeft(acc, 30) ^ m1 ^ mix) == target) {
                res = i;
            }
        }
        return res;
    }

    public Map<String, Integer> countEntries(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 796315295;
        int aux = reversed ^ 0x2f76ce9f;
        // A null array gives an empty map; only the first 32 tokens are counted.
        int len = (tokens == null ? 0 : Math.min(tokens.length, 32));
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String tk = tokens[i];
            // A null token contributes hash 0. Its hash is scaled by state and offset by state and
            // aux * aux, all with wrapping int arithmetic.
            int h = state + (aux * aux + (tk == null ? 0 : tk.hashCode()) * state);
            acc += (h ^ acc) - (Integer.highestOneBit(acc) ^ h);
            int current = seed;
            aux -= (acc >>> (current & 0x1f)) + ((current | aux) ^ aux & 0x165);
            int k = 3;
            // Runs three times. Each pass either moves h by aux - acc or reshuffles aux, depending
            // on whether acc + aux equals h.
            do {
                if (acc + aux != h) {
                    h += aux - acc;
                } else {
                    aux += acc - aux ^ aux << (aux & 0x1f);
                }
            } while (--k > 0);
            state = h - Integer.rotateRight(acc, seed & 0x1f) - (acc << (acc & 0x1f) ^ (Integer.reverse(aux) ^ aux));
            tk = tokens[i];
            if (tk == null) {
                tk = "";
            } else {
                tk = tk.trim();
            }
            // Key is the trimmed token plus the low five bits of (rotl(acc, 31) + aux) ^ state in
            // hex, one or two characters.
            String keyStr = tk + Integer.toHexString((Integer.rotateLeft(acc, 31) + aux ^ state) & 0x1f);
            Integer count = res.get(keyStr);
            res.put(keyStr, count == null ? 1 : (count + 1));
        }
        return res;
    }

    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 796315306;
        int mix = bits ^ 0x2f76ceaa;
        // Null gives an empty map; at most 32 entries are read.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int t = acc + (state ^ acc ^ seed + state);
            state ^= Integer.rotateRight(mix, mix & 0x1f) ^ t + mix;
            // * binds tighter than &, so branch is (mix * state) & 3. 0 uses h, 1 adjusts t, 2
            // adds to state, and 3 xors t's bits into state.
            int branch = mix * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= Integer.highestOneBit(t) ^ t;
                    } else {
                        state += (state | t) ^ state & 0x161;
                    }
                } else {
                    t += ((state | state) ^ state & 0x334) - (mix - mix);
                }
            } else {
                // Parsed as t -= (mix >> (h & 0x1f)) ^ (mix + state). The token hash picks the
                // shift distance.
                t -= mix >> (h & 0x1f) ^ mix + state;
            }
            // The shift distance is masked to 0 to 31, and it also depends on h through the rotate
            // of mix.
            acc = mix << ((t - ((state | state) ^ state & 0x5c) ^ Integer.rotateRight(mix, h & 0x1f)) & 0x1f);
            s = arr[i];
            // Key is the trimmed string (or "" for null) plus a one- or two-character hex suffix
            // in 0 to 1f.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x1f);
            Integer count = mp.get(key);
            mp.put(key, count == null ? 1 : (count + 1));
        }
        return mp;
    }

    public int hashSeeded(String key, int seedInput) {
        // v starts as seedInput ^ seed, so changing either input changes every later step.
        int v = seedInput ^ seed;
        int reversed = Integer.reverseBytes(v);
        int h = 796315332;
        int mix = reversed ^ 0x2f76cec4;
        String s = (key == null ? "" : key);
        for (int i = 0, len = Math.min(s.length(), 64); i < len; i++) {
            char ch = s.charAt(i);
            int k = 4;
            // k-- > 0 starting from 4 runs the body four times, with k equal to 3, 2, 1 and 0
            // inside it.
            while (k-- > 0) {
                int sum = h + (mix + ch);
                // Subtracting k makes each of the four rounds differ even when sum repeats.
                h = sum - ((v + sum) * 369 ^ v - k);
            }
            int t = v ^ (Integer.lowestOneBit(seed) ^ mix);
            v = t + (Integer.rotateRight(mix, mix & 0x1f) - (t - h));
            int u = h ^ (mix + mix) * 463;
            h = u ^ v - u;
            // ch is widened to int, so a character of 'A' (65) adds 65 * h.
            mix += ch * h;
        }
        // Evaluates as (rotl(h, 22) - mix) ^ v.
        return Integer.rotateLeft(h, 22) - mix ^ v;
    }

    public int hashChars(String s, int salt) {
        // h starts from the salt parameter, which shadows the field of that name.
        int h = salt ^ seed;
        int bits = Integer.bitCount(h);
        int v = 796315026;
        int acc = bits ^ 0x2f76cd92;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            // Characters are visited from the end of the capped prefix to its start.
            char c = s.charAt(n - 1 - i);
            int k = 3;
            do {
                acc -= acc + acc ^ (Integer.reverseBytes(v) ^ v);
                // h is updated only here, so it depends just on salt, seed and how many characters
                // have been processed. Characters reach the result through v and acc.
                h = (h + seed) * 337;
            } while (--k > 0);
            // Two rotate distances for the loop below. Each is masked to 0 to 31 when used.
            int[] shifts = {Integer.lowestOneBit(acc) ^ v, seed ^ acc};
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.rotateRight(v, shifts[j] & 0x1f) ^ (v ^ h);
            }
            int t = acc ^ (acc + acc) * 725;
            // Parsed as v ^= c ^ h ^ (t + h), where c is the current character.
            v ^= c ^ h ^ t + h;
            int current = seed;
            acc = t ^ (h ^ current) - (v - current);
            i++;
        }
        // Evaluates as (rotl(v, 21) + acc) ^ h.
        return Integer.rotateLeft(v, 21) + acc ^ h;
    }

    // Groups each value (xored with its mix) into one of 16 buckets.
    public Map<Integer, List<Integer>> bucketByHash(int[] ints) {
        int state = seed;
        Integer.reverseBytes(state);
        // null gives no iterations and an empty map; at most 32 values are bucketed.
        int len = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> mp = new LinkedHashMap<>();
        int h = 796315431;
        for (int i = 0; i < len; i++) {
            int a = ints[i];
            // Clears h's highest set bit: 0b1011 gives 0b0011. A negative h loses its sign bit.
            int top = Integer.highestOneBit(h) ^ h;
            // The subtraction wraps, so a large positive a can make h - a negative and take the
            // first branch.
            if (h - a < a) {
                h -= top - top;
            } else {
                h ^= seed ^ state;
            }
            int rot = Integer.rotateLeft(state, seed & 0x1f) ^ state - state;
            state += (h | rot) ^ h & 0x2c8;
            // Masking off the sign bit before % 16 keeps pos in 0 to 15. For example, 0x80000011
            // becomes 17, which gives bucket 1.
            int pos = ((Integer.rotateLeft(h, 26) + rot ^ state) & 0x7fffffff) % 16;
            List<Integer> list = mp.get(pos);
            // Buckets are created only when first hit, so the map holds only non-empty buckets in
            // first-hit order. Each list keeps input order.
            if (list == null) {
                list = new ArrayList<>();
                mp.put(pos, list);
            }
            // The stored value is a ^ rot rather than a itself.
            list.add(a ^ rot);
        }
        return mp;
    }

    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 796315928;
        int b = reversed ^ 0x2f76d118;
        int i = 0;
        int n;
        // null gives a zero-length result; at most 32 values are scaled.
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] res = new double[n];
        for (; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int t = acc ^ (Integer.bitCount(b) ^ acc) - (Integer.reverseBytes(acc) ^ b);
            int k = 4;
            // Runs four times with k = 4, 3, 2 and 1 in the body, and k feeds the second branch.
            do {
                if ((Integer.highestOneBit(seed) ^ t) < t) {
                    b = (b << (state & 0x1f)) - b * state;
                } else {
                    b += state - k - (t + k) * 941;
                }
            } while (--k > 0);
            Integer.rotateRight(t, seed & 0x1f);
            acc = state * b;
            state = state + (Integer.bitCount(acc) ^ b) ^ (b + b) * 641;
            // The factor is an integer from 1 to 128 divided by |b| + 1. Casting b to double
            // before Math.abs makes Integer.MIN_VALUE give 2147483648 rather than a negative
            // value. The multiplier is positive, so signs are kept, zeros stay zero and NaN stays
            // NaN.
            res[i] = arr[i] * (((Integer.rotateLeft(acc, 22) ^ state ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return res;
    }

    public Map<String, Integer> countTrimmed(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 796315844;
        int mix = reversed ^ 0x2f76d0c4;
        // null gives an empty map; only the first 32 tokens are read.
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        int i = 0;
        while (i < len) {
            String s = tokens[i];
            int a = s == null ? 0 : s.hashCode();
            // The rotate distance comes from state itself, so the amount subtracted varies with
            // state's low five bits.
            state -= Integer.rotateRight(state, state & 0x1f);
            hash = hash - a ^ (state + state) * 417;
            mix -= Integer.rotateLeft(state, hash & 0x1f);
            int rounds = 1;
            // rounds starts at 1, so this body runs once.
            while (rounds-- > 0) {
                // The multiplication wraps in int arithmetic, so the comparison is on the wrapped
                // value.
                if ((hash + hash) * 755 < 2) {
                    mix ^= mix + mix - (mix - state);
                } else {
                    hash ^= (hash + mix) * 933;
                }
            }
            s = tokens[i];
            if (s == null) {
                s = "";
            } else {
                s = s.trim();
            }
            // Key is the trimmed token plus the low five bits of (rotl(hash, 17) - mix) ^ state in
            // hex.
            String key = s + Integer.toHexString((Integer.rotateLeft(hash, 17) - mix ^ state) & 0x1f);
            Integer count = res.get(key);
            res.put(key, count == null ? 1 : (count + 1));
            i++;
        }
        return res;
    }

    public long[] accumulateSums(int[] vals) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 796315422;
        int mix = reversed ^ 0x2f76cf1e;
        int n;
        // null gives a zero-length result; at most 32 values are processed.
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }
        long[] res = new long[n];
        long running = 0L;
        int i = 0;
        while (i < n) {
            int x = vals[i];
            int k = 4;
            // Runs four times with k = 4, 3, 2 and 1. Integer.reverse(k) moves k's bits to the top
            // of the word.
            do {
                if ((Integer.reverse(k) ^ state) >= state) {
                    state = Integer.reverse(seed) ^ mix;
                } else {
                    hash += (hash + state) * 87 - (state - seed);
                }
            } while (--k > 0);
            int current = seed;
            state -= state + current + (hash ^ hash);
            mix = (mix ^ mix) - (hash >>> (state & 0x1f));
            // x enters only through Integer.highestOneBit(x). Values with the same highest set
            // bit, such as 5 and 7 (both 4), therefore contribute identically at this step.
            hash = hash - (hash >> (current & 0x1f)) + ((Integer.highestOneBit(x) ^ mix) + ((seed | state) ^ state & 0x299));
            // XORs in a packed long with (rotl(hash, 18) + mix) ^ state in the high half and hash
            // in the low half. res[i] is the cumulative XOR over elements 0 to i.
            running ^= (long) (Integer.rotateLeft(hash, 18) + mix ^ state) << 32 ^ hash & 0xffffffffL;
            res[i] = running;
            i++;
        }
        return res;
    }

    public int scrambleInt(int v) {
        int x = seed ^ v;
        int h = 0x2f76d083 ^ Integer.bitCount(x);
        int current = seed;
        int mixed = h ^ current;
        // Since mixed - mixed is 0, a works out to mixed + mixed * v, which is mixed * (v + 1)
        // modulo 2^32.
        int a = mixed + (mixed - mixed ^ mixed * v);
        int b = v ^ x;
        int c;
        // >>> by 1 to 31 gives a non-negative value, so the test passes when it yields 0. With a
        // shift of 0, it also passes for any a at or below zero.
        if (a >>> (current & 0x1f) <= 0) {
            c = a ^ b;
        } else {
            // On this path b and c both become 0, so the return reduces to x ^ rotl(a, 25).
            b = x - x;
            c = a ^ a;
        }
        // Parsed as (b - c) ^ (x ^ rotl(a, 25)).
        return b - c ^ (x ^ Integer.rotateLeft(a, 25));
    }

    public double[] normalizeDoubles(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 796315082;
        int c = bits ^ 0x2f76cdca;
        int n;
        // null gives a zero-length result; at most 32 values are processed.
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern. For 1.0 (0x3FF0000000000000) x
            // is 0.
            int x = (int) Double.doubleToLongBits(arr[i]);
            int t;
            if ((Integer.lowestOneBit(seed) ^ c) < state) {
                t = acc + (c * x + (state + acc) * 967);
                c ^= t ^ state;
            } else {
                t = acc - (acc - acc - (state >>> (c & 0x1f)));
            }
            state += Integer.rotateRight(c, x & 0x1f) - (t + state) * 597;
            // Doubles c with wrapping, so c's low bits fill with zeros over successive elements
            // until the branch above xors new bits in.
            c += c;
            acc = (t ^ x + state - (state + state)) + state - (c >>> (state & 0x1f));
            // Scales by an integer factor from 1 to 128 over |c| + 1. The divisor is at least 1,
            // and sign, zero and NaN pass through unchanged.
            res[i] = arr[i] * (((Integer.rotateLeft(acc, 3) - c ^ state) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return res;
    }

    public double[] transformDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 796315078;
        int c = reversed ^ 0x2f76cdc6;
        int n;
        // null gives a zero-length result; at most 32 values are processed.
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // x is the low 32 bits of the element's bit pattern; the high word, including the sign
            // and exponent, is dropped.
            int x = (int) Double.doubleToLongBits(arr[i]);
            // With the default seed this shifts state left by 15 before adding state - acc.
            acc = (state << (seed & 0x1f)) + (state - acc);
            int t;
            // & binds tighter than ^, so this tests whether ((acc | state) ^ (acc & 0xc7)) equals
            // acc. Only then does x reach t directly.
            if (((acc | state) ^ acc & 0xc7) == acc) {
                acc += Integer.rotateLeft(c, c & 0x1f);
                t = c ^ x;
            } else {
                t = (c + c) * 595;
            }
            int diff = state - t;
            Integer.rotateLeft(diff, diff & 0x1f);
            for (int j = 0; j < 4; j++) {
                c = acc << (acc & 0x1f);
            }
            state = diff - ((c + c) * 509 ^ diff - acc) ^ x + acc + (c + acc) * 867;
            c ^= (state ^ acc) - (acc << (acc & 0x1f));
            // Same scaling shape: the element times 1 to 128 over |c| + 1, computed in double so a
            // c of Integer.MIN_VALUE still gives a positive divisor.
            res[i] = arr[i] * (((Integer.rotateLeft(acc, 21) + c ^ state) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return res;
    }

    public byte[] xorBytes(byte[] data, int key) {
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int base = 796315217;
        int hashVal = bits ^ 0x2f76ce51;
        int i = 0;
        // The output has min(data.length, 32) bytes, or none for null. Bytes past 32 are ignored.
        byte[] result = new byte[data == null ? 0 : Math.min(data.length, 32)];

        for (; i < result.length; i++) {
            // b is sign-extended when used in int arithmetic, so byte 0xF0 takes part as -16.
            byte b = data[i];
            int k = 2;
            // Runs twice, with k = 2 then 1. The else branch folds k into left.
            do {
                int left;
                int right;
                if ((base ^ hashVal) < hashVal) {
                    base = base & 0x1f4 ^ (base | hashVal);
                    left = hashVal | b;
                    right = hashVal & 0x270;
                } else {
                    left = hashVal | k;
                    right = hashVal & 0x368;
                }
                base += left ^ right;
            } while (--k > 0);
            // k2 0 rebuilds base from hashVal, 1 xors 2 * base into hashVal, and 2 or 3 add base
            // to hashVal.
            int k2 = (h ^ base) & 3;
            if (k2 != 0) {
                if (k2 != 1) {
                    hashVal += base;
                } else {
                    hashVal ^= base + base;
                }
            } else {
                base = Integer.reverseBytes(hashVal) ^ hashVal;
            }
            int t = base - ((h + b) * 835 ^ h + base);
            int u = h - (((b | t) ^ t & 0x66) + (hashVal ^ hashVal));
            int current = seed;
            int w = t - hashVal * current;
            base = w + (current + w);
            h = u ^ base * u;
            // The cast keeps only the low 8 bits of (rotl(base, 29) + hashVal) ^ h.
            result[i] = (byte) (Integer.rotateLeft(base, 29) + hashVal ^ h);
        }
        return result;
    }

    public List<Long> streamValues(int key) {
        int base = seed ^ key;
        int reversed = Integer.reverse(base);
        int acc = 796315781;
        int x = reversed ^ 0x2f76d085;
        List<Long> out = new ArrayList<>();
        // key is also the count: zero or negative gives an empty list, and at most 64 values are
        // produced.
        int max = Math.min(64, Math.max(0, key));
        int i = 0;
        while (i < max) {
            // Three passes. While x + j exceeds 18, i is xored into x; otherwise base grows by 2x.
            for (int j = 0; j < 3; j++) {
                if (x + j > 18) {
                    x ^= i;
                } else {
                    base += x + x;
                }
            }
            // Parsed as (base >>> distance) ^ ((seed * acc) + (base - acc)). The distance is the
            // low five bits of x ^ ((acc >> (x & 0x1f)) + (base + acc)).
            int t = base >>> ((x ^ (acc >> (x & 0x1f)) + (base + acc)) & 0x1f) ^ seed * acc + (base - acc);
            x = t ^ (base ^ t);
            acc += Integer.bitCount(x) ^ base;
            int k = 4;
            // Runs four times. Each pass either rotates acc into x or resets acc from base and
            // seed.
            do {
                if ((x ^ base) > base) {
                    x += Integer.rotateRight(acc, base & 0x1f);
                } else {
                    int current = seed;
                    acc = base + current + (current ^ base);
                }
            } while (--k > 0);
            // High half is rotl(acc, 30) ^ base ^ x, low half is acc masked to 32 bits.
            out.add((long) (Integer.rotateLeft(acc, 30) ^ base ^ x) << 32 ^ acc & 0xffffffffL);
            i++;
        }
        return out;
    }

    public List<String> splitWords(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 796315434;
        int y = reversed ^ 0x2f76cf2a;
        if (s == null) {
            s = "";
        }
        // null counts as empty, and only the first 64 characters are split.
        int remaining = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < remaining) {
            // Reads from the end of the capped prefix backwards, so each piece holds its
            // characters in reverse.
            char c = s.charAt(remaining - 1 - i);
            int j = 2;
            // j-- > 0 from 2 runs twice, with j equal to 1 then 0 inside the body.
            while (j-- > 0) {
                if (((y | j) ^ y & 0x3b) > 16) {
                    state ^= y - seed;
                } else {
                    y += Integer.lowestOneBit(y) ^ state ^ y + state;
                }
            }
            int sum = x + (state + state);
            int current = seed;
            int t = state ^ current ^ state >>> (state & 0x1f);
            int u = t + ((sum | t) ^ sum & 0xf8 ^ y * sum);
            int w = sum ^ ((u | y) ^ u & 0xbb) - ((y | y) ^ y & 0xe0);
            // c picks the unsigned shift of w, so each character changes the next state.
            state = u ^ (w >>> (c & 0x1f)) - (y - current);
            x = w ^ (y + c) * 689;

            sb.append(c);
            // A cut happens when bit 2 of (rotl(x, 7) - y) ^ state is clear, after c is appended.
            if (((Integer.rotateLeft(x, 7) - y ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }

        // Adds any characters left after the last cut. Empty input returns an empty list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    public String[] splitTokens(String s) {
        // The starting state depends only on seed; there is no other argument to mix in.
        int x = Integer.reverseBytes(seed) ^ 0x2f76d0e7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are visited last to first, so the pieces, read in order, spell the capped
            // prefix backwards.
            char ch = s.charAt(n - 1 - i);
            int sq = x * x;
            int k = x - (sq + ch) * 21;
            int y = Integer.rotateLeft(k, sq & 0x1f) ^ (Integer.highestOneBit(ch) ^ k);
            // The wrapping multiply by 623 spreads sq and k into v, whose low five bits later pick
            // a rotate distance.
            int v = k + (k + sq) * 623;
            int skip = 4;
            while (skip-- > 0) {
                y = (y ^ y) + Integer.rotateLeft(sq, v & 0x1f);
            }
            x = v ^ (sq ^ ch);
            cur.append(ch);
            // Cuts when the two low bits of rotl(y, 24) ^ sq ^ x are both zero, after ch is
            // appended.
            if (((Integer.rotateLeft(y, 24) ^ sq ^ x) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public int mixString(String s, int seedInput) {
        // m starts as seedInput ^ seed and absorbs a on every character.
        int m = seedInput ^ seed;
        int a = Integer.reverse(m) ^ 0x2f76d07d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = a - ((0x2f76d07d ^ a) - Integer.rotateRight(796315773, a & 0x1f));
            int u = t ^ (Integer.reverse(796315773) ^ t);
            int w;
            // The left rotate by u's own low five bits is compared as a signed int, so any result
            // with the sign bit set takes the else branch.
            if (Integer.rotateLeft(u, u & 0x1f) > 15) {
                int shifted = u + (-1610612736 - Integer.rotateRight(m, 29));
                w = shifted - ((0x2f76d07d | shifted) ^ 0x25 ^ shifted + shifted);
            } else {
                w = (u + c) * 695 + (m + u);
            }
            // c enters a both through w on the else path and directly through (c | 0x2f76d07d) ^
            // 0x65.
            a = (w & 0x306 ^ (w | 0x2f76d07d)) + ((c | 0x2f76d07d) ^ 0x65);
            // Works out to m = a - 796315773 - m + a - m + m, computed with wrapping.
            m -= a - 796315773 + (m - a);
        }

        // Evaluates as (rotl(796315773, 10) ^ m) ^ a.
        return Integer.rotateLeft(796315773, 10) ^ m ^ a;
    }

    public byte[] shuffleBytes(byte[] arr, int k) {
        // local starts as k ^ seed, and curr as its byte-reversed form xored with a constant.
        int local = k ^ seed;
        int curr = Integer.reverseBytes(local) ^ 0x2f76d02f;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        // The output length is min(arr.length, 32), or 0 for null.
        byte[] res = new byte[n];
        int i = 0;
        while (i < n) {
            byte b = arr[i];
            // - binds tighter than &, so branch is (curr - 796315695) & 3. 0 adjusts curr, 1 xors
            // local with a constant, and 2 or 3 reset local from seed and curr.
            int branch = curr - 796315695 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    local = seed ^ curr;
                } else {
                    local ^= 0x5eeda05e;
                }
            } else {
                curr -= (Integer.bitCount(local) ^ local) - (local - seed);
            }
            // Parsed as local ^ (796315695 + b), with b sign-extended, so byte 0x80 adds -128.
            int t = local ^ 796315695 + b;
            curr += curr - curr;
            Integer.reverse(b);
            Integer.bitCount(curr);
            for (int j = 0; j < 3; j++) {
                t += Integer.highestOneBit(796315695) ^ t ^ 0x2f76d001;
            }
            local = t ^ curr - curr;
            // The cast keeps the low 8 bits of (rotl(796315695, 30) + curr) ^ local.
            res[i] = (byte) (Integer.rotateLeft(796315695, 30) + curr ^ local);
            i++;
        }
        return res;
    }

    public List<Long> expandSeed(int key) {
        int base = seed ^ key;
        int reversed = Integer.reverse(base);
        int hash = 796315895;
        int m = reversed ^ 0x2f76d0f7;
        List<Long> output = new ArrayList<>();
        // key sets the count as well: negative or zero gives no values, and more than 64 is capped
        // at 64.
        int max = Math.min(64, Math.max(0, key));
        int idx = 0;
        while (idx < max) {
            // Compared as signed ints, so a negative reverse(m) ^ base always takes the else
            // branch, since idx is never negative.
            if ((Integer.reverse(m) ^ base) > idx) {
                int t = hash + Integer.rotateRight(base, m & 0x1f);
                base ^= (Integer.lowestOneBit(m) ^ base) - (t + idx) * 405;
            } else {
                m = Integer.rotateRight(base, m & 0x1f) + (hash + idx) * 835;
            }
            // shift is captured before m changes, so both the rotate below and branch 2 use the
            // same distance.
            int shift = m & 0x1f;
            int u = base + Integer.rotateRight(m, shift);
            hash = Integer.bitCount(idx) ^ m;
            // branch 0 subtracts m * m from hash, 1 subtracts a rotation of u from m, 2 adds to
            // hash, and 3 xors into m.
            int branch = hash * u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        m ^= (hash + idx) * 83;
                    } else {
                        hash += Integer.rotateRight(hash, shift) + (m ^ idx);
                    }
                } else {
                    m -= Integer.rotateLeft(u, seed & 0x1f);
                }
            } else {
                hash -= m * m;
            }
            m += (m + hash) * 857;
            base = u - idx - ((m | m) ^ m & 0x22f);
            // High half is (rotl(hash, 16) - m) ^ base, low half is hash masked to 32 bits.
            output.add((long) (Integer.rotateLeft(hash, 16) - m ^ base) << 32 ^ hash & 0xffffffffL);
            idx++;
        }
        return output;
    }

    public List<String> chunkString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int m1 = 796315610;
        int m2 = reversed ^ 0x2f76cfda;
        if (s == null) {
            s = "";
        }
        // null counts as empty, and at most 64 characters are chunked.
        int cnt = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cnt; i++) {
            // Reads forward, so the chunks joined in order equal the first cnt characters.
            char c = s.charAt(i);
            int tmp = state ^ state - state + (m1 + m2) * 561;
            int current = seed;
            int val = m2 + (tmp + current - (tmp + current) * 973);
            int prod = current * val;
            // The first branch uses c as a shift distance and multiplier. The else branch rewrites
            // m1 instead.
            if ((prod ^ c) != val) {
                val = prod >> (c & 0x1f);
                prod -= (val + c) * 605;
            } else {
                m1 = (m1 + val) * 161 ^ prod * val;
            }
            state = prod - (((val | val) ^ val & 0x29) - m1 * c);
            // Compares m1 rotated right by one against val. Only an exact match multiplies m1 by
            // seed + 1; otherwise val absorbs state.
            if (Integer.rotateRight(m1, 1) == val) {
                m1 += seed * m1;
            } else {
                val += (seed + state) * 481;
            }
            m2 = val ^ Integer.rotateRight(val, c & 0x1f) - (m1 - seed);
            sb.append(c);
            // Cuts when bit 1 of rotl(m1, 23) ^ state ^ m2 is clear, after c is appended.
            if (((Integer.rotateLeft(m1, 23) ^ state ^ m2) & 2) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    public int computeChecksum(int data) {
        // A new IntHasher2 is created on every call, and its mixIntTwice result seeds the whole
        // computation.
        int key = new IntHasher2().mixIntTwice(data);
        int state = seed ^ key;
        int reversed = Integer.reverseBytes(state);
        int result = 796315201;
        int v = reversed ^ 0x2f76ce41;
        int k = 4;
        // k-- > 0 from 4 runs four rounds, alternating updates of state and v.
        while (k-- > 0) {
            state -= seed * v ^ (v + v) * 985;
            v += (state | v) ^ state & 0x34a ^ 0x1428d21e;
        }
        int t = v - (0x2f76ce41 ^ state ^ Integer.rotateRight(796315201, state & 0x1f));
        // result changes only when t - state (wrapping) is below key; otherwise it keeps its
        // initial constant.
        if (t - state < key) {
            result = 796315201 - (Integer.reverseBytes(key) ^ t);
        }
        int zero = state - state;
        // zero is 0, so this reduces to (state + (state ^ result)) ^ rotl(result, 12).
        return state - (zero - (state ^ result)) ^ Integer.rotateLeft(result, 12) + zero;
    }

    public int[] transformInts(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 796315322;
        int v = reversed ^ 0x2f76ceba;
        int n;
        if (data == null) {
            n = 0;
        } else {
            // null gives a zero-length result; at most 32 values are transformed.
            n = Math.min(data.length, 32);
        }
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            // Three rounds. Each either resets state from v or adds a rotation of v, depending on
            // a signed comparison with state.
            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(state) ^ acc) >= state) {
                    state = Integer.rotateRight(v, seed & 0x1f);
                } else {
                    state += Integer.rotateLeft(v, seed & 0x1f) - ((seed | state) ^ state & 0x220);
                }
            }
            // shift is fixed after the rounds above and reused for the rotate, the left shift test
            // and the unsigned shift of v.
            int shift = state & 0x1f;
            int t = acc - (state - v ^ Integer.rotateLeft(state, shift));
            v = Integer.rotateLeft(state, t & 0x1f) + (v ^ Integer.highestOneBit(seed));
            int current = seed;
            int sum = t + (state + current);
            int m;
            // Element x affects this element only through the else branch. When the left-shifted
            // state is below sum, x is not read.
            if (state << shift < sum) {
                v -= current;
                m = sum - (sum + sum) * 745;
            } else {
                m = sum + (sum ^ x);
            }
            acc = m + (state - v - (v >>> shift));
            // Evaluates as (rotl(acc, 4) - v) ^ state for each element.
            result[i] = Integer.rotateLeft(acc, 4) - v ^ state;
        }
        return result;
    }

    public double[] scaleSamples(double[] samples) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 796315322;
        int x = reversed ^ 0x2f76ceba;
        int n;
        if (samples == null) {
            n = 0;
        } else {
            // null gives a zero-length result; at most 32 samples are scaled.
            n = Math.min(samples.length, 32);
        }
        double[] result = new double[n];

        for (int i = 0; i < n; i++) {
            // Uses only the low 32 bits of each sample's bit pattern.
            int bits = (int) Double.doubleToLongBits(samples[i]);
            int t = state ^ acc * state;
            int u = acc - (t >>> (x & 0x1f));
            int w = (u + u) * 567;
            state = (t ^ bits) + seed * t;
            // The wrapping product is compared as signed. The branch decides whether acc takes
            // bits directly or a mix of w and a shifted x.
            if ((x + x) * 587 > state) {
                acc = bits + x;
            } else {
                acc = w ^ x >> (state & 0x1f);
            }
            // x is never reassigned in the loop, so every element shares the divisor |x| + 1. Only
            // the factor from 1 to 128 varies per element.
            result[i] = samples[i] * (((Integer.rotateLeft(acc, 9) + x ^ state) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }

        return result;
    }
}
