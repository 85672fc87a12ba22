/*
 * Deterministic bit-mixing routines that turn strings, integers, long, byte and double arrays, int
 * matrices and string maps into hashes, chunk lists, bucket maps or transformed copies. Each
 * method starts its local state from the public seed field, often combined with a constant or with
 * its arguments. The looping methods walk a capped prefix of their input (64 characters, 32
 * elements, or at most 16 rows of 16 columns) and fold each item into running variables that carry
 * over to the next item, so earlier items change how later ones are mixed. No method writes to
 * seed or keeps anything between calls, so results depend only on the arguments and the current
 * seed value, and calls may come in any order. Only hashViaHelper reaches outside the class,
 * through ArrayHasher.
 */
package app.hash58;

import app.hash34.ArrayHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Детерминированное перемешивание битов для строк, чисел, массивов и карт. */
public final class MixDigest {

    /**
     * Every method starts from this mutable value, so changing it between calls changes all later
     * results. Many methods use seed & 31 as a shift or rotate distance; for the default 866563
     * that is 3, because 866563 = 32 * 27080 + 3.
     */
    public int seed = 866563;
    public final long baseKey;

    public MixDigest() {
        this.baseKey = 642572419L;
    }

    /** Хэш первых 64 символов строки с внешним зерном (32 бита). */
    public int hashStringWithSeed(String s, int seed) {
        // The argument is XORed with the field, so one string hashes differently for each external
        // seed; passing the field's own value gives x = 0.
        int x = seed ^ this.seed;
        int reversed = Integer.reverse(x);
        int acc = 642573127;
        int h = reversed ^ 0x264ce347;
        // A null string is hashed like an empty one: the loop is skipped and the result is built
        // only from the seed-derived starting values.
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are read, and the length is not mixed in separately, so two
        // strings that agree on their first 64 characters always hash alike.
        int eff = Math.min(s.length(), 64);
        for (int ci = 0; ci < eff; ci++) {
            char ch = s.charAt(ci);
            // Subtraction binds tighter than XOR, so this is x ^ (acc - seed).
            int mix = x ^ acc - this.seed;
            for (int round = 0; round < 2; round++) {
                // AND binds tighter than XOR, so the last term is (mix | h) ^ (mix & 761); both
                // rounds also feed h back into acc.
                h ^= (mix + h) * 23 + ((mix | h) ^ mix & 761);
                acc ^= Integer.lowestOneBit(acc) ^ h;
            }
            // Addition binds tighter than the shift, and the shift tighter than XOR, so h is XORed
            // with (mix + mix) ^ (acc >>> (acc & 31)).
            h ^= mix + mix ^ acc >>> (acc & 31);
            int step = mix - ((ch + mix) * 19 - (Integer.reverse(acc) ^ h));
            acc ^= acc >> (this.seed & 31);
            // The character reaches x only through step, and x seeds the next iteration's mix, so
            // each character affects everything after it.
            x = step + (h >> (h & 31));
            for (int k = 0; k < 4; k++) {
                h += (x + x) * 137 ^ (x ^ acc);
            }
        }
        // The final value folds together all three running words, with acc rotated by 14 bits.
        return Integer.rotateLeft(acc, 14) ^ x ^ h;
    }

    /** Делит первые 64 символа, взятые в обратном порядке, на куски по маске состояния. */
    public List<String> splitReversedChunks(String text) {
        // The characters are read from the end, so the chunks, concatenated in order, always give
        // the first 64 characters reversed; for "abc" they spell "cba" in some split.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 642573136;
        int h = swapped ^ 0x264ce350;
        // A null or empty text gives an empty list. Every chunk that is added holds at least one
        // character, so the list never contains empty strings.
        if (text == null) {
            text = "";
        }
        int eff = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int ci = 0; ci < eff; ci++) {
            char ch = text.charAt(eff - 1 - ci);
            int mix = h - ((acc | acc) ^ acc & 416);
            for (int round = 0; round < 4; round++) {
                if (acc + round == state) {
                    acc += state >> (ch & 31);
                } else {
                    mix += mix - this.seed;
                }
            }
            int step = mix - (mix - ch);
            state -= (step + ch) * 381;
            h = step - (Integer.reverse(acc) ^ state);
            sb.append(ch);
            // A chunk closes after the current character whenever bit 1 of (rotateLeft(acc, 14) -
            // h) ^ state is clear.
            if (((Integer.rotateLeft(acc, 14) - h ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any characters left after the last boundary become the final chunk.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Делит первые 64 символа на куски по маске состояния. */
    public List<String> splitByMaskChunks(String text) {
        // The text is read forward, so the chunks, concatenated in order, always give the first 64
        // characters unchanged.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 642572542;
        int h = reversed ^ 0x264ce0fe;
        if (text == null) {
            text = "";
        }
        int eff = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int ci = 0; ci < eff; ci++) {
            char ch = text.charAt(ci);
            int shift = acc & 31;
            state = (state ^ (Integer.rotateLeft(h, shift) ^ state >>> (h & 31))) - (acc << (this.seed & 31));
            // Besides being appended, a character enters the state only through
            // Integer.highestOneBit(ch). All of 'a' to 'z' (97 to 122) give 64, so strings whose
            // characters share highest bits position by position split at the same places.
            h -= Integer.rotateLeft(h, shift) - (Integer.highestOneBit(ch) ^ h);
            for (int round = 2; round > 0; round--) {
                acc ^= ((acc | h) ^ acc & 937) + (state - h);
                state ^= Integer.reverse(acc);
            }
            sb.append(ch);
            // The boundary test is bit 2 (mask 4) of (rotateLeft(acc, 15) - h) ^ state; when it is
            // clear, the chunk built so far is emitted.
            if (((Integer.rotateLeft(acc, 15) - h ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Копия карты: к ключам добавляются префикс и хэш-суффикс, порядок сохраняется. */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        // A LinkedHashMap keeps the entries in the order the input map iterates them.
        int state = this.seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map, and a null prefix is treated as empty.
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 642572826;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String k = String.valueOf(e.getKey());
            int part = k.hashCode();
            int t = state + part;
            int u = t + t;
            int v = state ^ (t + part ^ u * 381);
            int w = t ^ t - t + u * 169;
            int mix = v & 442 ^ (this.seed | v);
            // The phase is 0 to 3. Phase 0 changes acc; phases 1 to 3 change mix, with phase 1
            // using the shift form and phases 2 and 3 using (acc + mix) * 129.
            int phase = Integer.rotateRight(w, acc & 31) & 3;
            if (phase != 0) {
                mix += phase != 1 ? (acc + mix) * 129 : acc >>> (part & 31) ^ w >> (this.seed & 31);
            } else {
                acc += ((this.seed | acc) ^ acc & 536) - (acc ^ w);
            }
            // Because state carries into the next entry, a key's suffix depends on every key
            // before it, so reordering the input map changes the suffixes.
            state = mix + (mix ^ w);
            // The hex suffix is appended with no separator. If two new keys coincide, put keeps
            // the first key's position but stores the later value.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 8) + w ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Делит первые 64 символа на куски по маске состояния, результат — массив. */
    public String[] splitToArray(String text) {
        // The chunking works like the list variants, reading forward; a null or empty text gives a
        // zero-length array.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 642573396;
        int h = reversed ^ 0x264ce454;
        if (text == null) {
            text = "";
        }
        int eff = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int ci = 0; ci < eff; ci++) {
            char ch = text.charAt(ci);
            int t = (h + ch) * 25 + (h & 456 ^ (h | acc));
            h = t - (t ^ acc);
            acc = acc + (state + h) + (((this.seed | state) ^ state & 117) - (h + h));
            for (int k = 0; k < 3; k++) {
                acc = (acc + ((acc | acc) ^ acc & 64 ^ acc * this.seed) + this.seed) * 393 - (this.seed + h);
            }
            sb.append(ch);
            // A boundary falls after the current character when both low bits of rotateLeft(acc,
            // 1) ^ state ^ h are zero.
            if (((Integer.rotateLeft(acc, 1) ^ state ^ h) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // The list is copied into a String array of exactly its size.
        return out.toArray(new String[out.size()]);
    }

    /** Счётчик обрезанных строк (до 32), к каждой добавлен хэш-суффикс. */
    public Map<String, Integer> countTokens(String[] items) {
        // The result maps each salted token to how many times it occurred, in first-seen order.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 642573377;
        int h = swapped ^ 0x264ce441;
        // A null array counts nothing, and at most 32 items are read.
        int eff = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < eff; i++) {
            String s = items[i];
            // A null item contributes hash 0 and is counted under an empty trimmed string plus its
            // suffix.
            int part = s == null ? 0 : s.hashCode();
            int t = acc ^ (Integer.reverse(this.seed) ^ acc);
            int u = h - (Integer.rotateLeft(state, this.seed & 31) - Integer.rotateRight(h, h & 31));
            h = u ^ ((u | t) ^ u & 254 ^ t >>> (state & 31));
            for (int k = 0; k < 2; k++) {
                t += state ^ state ^ ((this.seed | t) ^ t & 425);
            }
            int v = t + Integer.rotateLeft(state, t & 31);
            acc = v + ((Integer.lowestOneBit(h) ^ v) - (part + h) * 45);
            String trimmed = items[i] == null ? "" : items[i].trim();
            // The suffix is a value from 0 to 31 in hex ("0" to "1f"), so equal trimmed strings
            // can land under different keys and are merged only when their suffixes match.
            String salted = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 6) ^ state ^ h) & 31);
            // Each item adds exactly one to some key, so the counts always sum to the number of
            // items read.
            Integer prev = out.get(salted);
            if (prev == null) {
                out.put(salted, Integer.valueOf(1));
            } else {
                out.put(salted, Integer.valueOf(prev.intValue() + 1));
            }
        }
        return out;
    }

    /** Поэлементное перемешивание первых 32 целых. */
    public int[] mixIntArray(int[] arr) {
        // The output has min(length, 32) elements, or none for a null array.
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x264ce242;
        // The running h and state carry over, so out[i] depends on arr[0] through arr[i].
        int eff = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[eff];
        for (int i = 0; i < eff; i++) {
            int part = arr[i];
            int t = state - (Integer.rotateRight(state, 2) - (0x264ce242 ^ h)) + (642572866 >> (h & 31));
            int mix = t + ((t + h) * 683 ^ Integer.rotateRight(642572866, this.seed & 31));
            // The phase is 0 to 3. Phase 3 takes the branch that sets mix to (mix & 413) ^ (seed |
            // mix); phases 0 and 1 leave mix as it is.
            int phase = (Integer.highestOneBit(part) ^ mix) & 3;
            if (phase != 0 && phase != 1) {
                if (phase != 2) {
                    if (phase != 3) {
                        mix -= h ^ Integer.highestOneBit(642572866) ^ h + h;
                    } else {
                        mix = mix & 413 ^ (this.seed | mix);
                    }
                } else {
                    Integer.rotateLeft(h, part & 31);
                }
            }
            // The element itself enters only here, by being added to mix to form h.
            h = mix + part;
            state = ((0x264ce242 | mix) ^ 576) - (mix + h) * 495;
            // Subtraction binds tighter than XOR, so the output is (rotateLeft(642572866, 2) - h)
            // ^ state.
            out[i] = Integer.rotateLeft(642572866, 2) - h ^ state;
        }
        return out;
    }

    /** Пара целых → одно целое. */
    public int mixIntPair(int a, int b) {
        // Swapping a and b gives the same x, but a is also used alone further down, so the result
        // can still change.
        int x = b ^ a ^ this.seed;
        int swapped = Integer.reverseBytes(x);
        int h = swapped ^ 0x264ce31b;
        int t = 0x264ce31b ^ (Integer.bitCount(this.seed) ^ h) - swapped;
        int u;
        // The branch is taken when x equals 2a modulo 2^32; for a = 0 that happens only when b
        // equals the seed, making x zero.
        if (x - a == a) {
            int shift = a & 31;
            x -= Integer.rotateRight(t, shift) ^ t - x;
            u = h - ((h ^ a) - (h >> shift));
        } else {
            u = h + (x ^ x ^ h * h);
        }
        int v = t ^ (u ^ a);
        // The loop body runs exactly once.
        for (int k = 0; k < 1; k++) {
            x -= v + this.seed - ((u | x) ^ u & 952);
            v ^= this.seed + x;
        }
        int p = Integer.rotateRight(x, u & 31) + (x ^ this.seed);
        int q = v + ((u ^ u) + (Integer.bitCount(v) ^ v));
        int r = Integer.highestOneBit(a) ^ p ^ u;
        // Subtraction binds tighter than XOR, so the result is p ^ (rotateLeft(q, 14) - r).
        return p ^ Integer.rotateLeft(q, 14) - r;
    }

    /** Раскладывает первые 64 символа по 11 корзинам, накапливая веса. */
    public int[] bucketCharCounts(String s) {
        // Each of up to 64 characters adds a weight of 1 to 4 to one of 11 buckets, so the total
        // is between the number of characters read and four times that number; null or empty input
        // gives all zeros.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 642572652;
        int h = reversed ^ 0x264ce16c;
        if (s == null) {
            s = "";
        }
        int eff = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < eff; i++) {
            char ch = s.charAt(i);
            h ^= (Integer.bitCount(acc) ^ h) - (h >>> (ch & 31));
            for (int rr = 3; rr >= 0; rr--) {
                // The XOR expression is compared as a signed int, so negative values also take the
                // first branch.
                if (((h | state) ^ h & 735) < 17) {
                    h -= state - h;
                } else {
                    state -= state * acc - Integer.rotateRight(state, rr & 31);
                }
            }
            acc = acc + ((acc ^ state) + (Integer.highestOneBit(this.seed) ^ h)) + (ch + state) * 367;
            // Masking with 2147483647 clears the sign bit before % 11, keeping the index in 0..10,
            // since a negative remainder would fall outside the array.
            buckets[((Integer.rotateLeft(acc, 10) + h ^ state) & 2147483647) % 11] += (h & 3) + 1;
        }
        return buckets;
    }

    /** Кодирует первые 64 символа (в обратном порядке) в печатные символы 32..95. */
    public String encodeChars(String text) {
        // One output character is produced per input character read, so the result has min(length,
        // 64) characters and is empty for null.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 642572506;
        int h = reversed ^ 0x264ce0da;
        if (text == null) {
            text = "";
        }
        int eff = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < eff; i++) {
            // The characters are read from the end of the 64-character prefix.
            char ch = text.charAt(eff - 1 - i);
            int t = h - ((state | this.seed) ^ state & 164) + ((Integer.reverseBytes(this.seed) ^ state) + (acc - ch));
            int u = t + (t - t);
            state -= (Integer.bitCount(state) ^ state) - (u << (state & 31));
            h = u - Integer.rotateLeft(u, acc & 31);
            for (int k = 4; k > 0; k--) {
                if (acc + state < state) {
                    acc = Integer.rotateRight(acc, ch & 31);
                } else {
                    h += state << (this.seed & 31);
                }
            }
            // The low six bits plus 32 give a code from 32 to 95, so every output character is a
            // printable ASCII character from space to underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 2) ^ state ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    /** Пара целых → одно целое через цепочку из четырёх шагов. */
    public int mixWithChainedSteps(int a, int b) {
        // Both inputs are folded into x, while a is also mixed in on its own through
        // reverseBytes(a) and a * u.
        int x = b ^ a ^ this.seed;
        int swapped = Integer.reverseBytes(x);
        int h = swapped ^ 0x264ce3b8;
        int t = h - x - (Integer.reverseBytes(a) ^ h);
        int u = 642573240 + swapped;
        int v = a * u + (t - h) ^ h;
        // Four rounds with k = 3, 2, 1, 0. Subtraction binds tighter than XOR, so each round sets
        // v to (v - ...) ^ (t + k).
        for (int k = 3; k >= 0; k--) {
            v = v - ((this.seed + t) * 409 + (u >>> (u & 31))) ^ t + k;
        }
        // The result XORs v with t and a 25-bit rotation of an expression in u and v.
        return v ^ (t ^ Integer.rotateLeft(u - ((Integer.bitCount(v) ^ u) - u * v), 25));
    }

    /** Одно целое → одно целое. */
    public int mixInt(int a) {
        int x = a ^ this.seed;
        int swapped = Integer.reverseBytes(x);
        int h = swapped ^ 0x264ce1fd;
        Integer.rotateLeft(642572797, h - (swapped ^ (Integer.lowestOneBit(642572797) ^ h)) & 31);
        for (int k = 0; k < 3; k++) {
        }
        // Two identical rounds. The added constant is shifted only by seed & 31 (3 for the default
        // seed), so it does not change with the input.
        for (int k = 0; k < 2; k++) {
            int t = x + (642572797 << (this.seed & 31));
            x = t ^ (t + t) * 555;
        }
        int shifted = x >> (this.seed & 31);
        // Addition binds tighter than XOR, so the result is x ^ (rotateLeft(642572797, 16) +
        // shifted).
        return x ^ Integer.rotateLeft(642572797, 16) + shifted;
    }

    /** Группирует первые 32 целых (с конца) по 8 корзинам. */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] arr) {
        // A TreeMap returns the bucket keys in ascending order from 0 to 7, and only buckets that
        // received an element appear.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 642573126;
        int h = bits ^ 0x264ce346;
        int eff = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < eff; i++) {
            // Elements are read from the end of the 32-element prefix, so each bucket's list holds
            // its elements in reverse input order.
            int part = arr[eff - 1 - i];
            h ^= (acc ^ acc) + (Integer.highestOneBit(acc) ^ h);
            int t = state ^ (Integer.bitCount(this.seed) ^ state ^ (Integer.reverseBytes(acc) ^ acc));
            acc ^= Integer.rotateLeft(h, acc & 31);
            for (int rr = 0; rr < 4; rr++) {
                if ((Integer.reverseBytes(rr) ^ h) == acc) {
                    acc += t + acc - acc * t;
                } else {
                    acc -= acc - t;
                }
            }
            int rotated = Integer.rotateLeft(acc, this.seed & 31);
            int shift = acc & 31;
            state = rotated - Integer.rotateLeft(acc, shift);
            // The phase is 0 to 3, and each value takes one of the first four branches.
            int phase = Integer.rotateRight(state, shift) & 3;
            if (phase == 0) {
                acc ^= Integer.bitCount(state) ^ state;
            } else if (phase == 1) {
                state -= (acc + part) * 705 - Integer.rotateRight(state, part & 31);
            } else if (phase == 2) {
                acc = (state + state) * 491;
            } else if (phase == 3) {
                h -= h ^ part;
            } else {
                state ^= Integer.rotateRight(h, this.seed & 31);
            }
            // Clearing the sign bit before % 8 keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(acc, 31) - h ^ state) & 2147483647) % 8;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            // The stored value is the element XORed with the current h, not the element itself.
            lst.add(Integer.valueOf(part ^ h));
        }
        return out;
    }

    /** Пара целых → одно целое с ветвлением по состоянию. */
    public int combineInts(int a, int b) {
        // Both inputs are folded into x, and a is also used alone in v and in the rotation below.
        int x = b ^ a ^ this.seed;
        int reversed = Integer.reverse(x);
        int acc = 642572938;
        int h = reversed ^ 0x264ce28a;
        int t = x - (Integer.lowestOneBit(x) ^ h);
        for (int k = 0; k < 2; k++) {
            acc += (acc + t) * 299;
            t -= h - h;
        }
        int u = acc - (((t | acc) ^ t & 956) - (Integer.highestOneBit(t) ^ h));
        int v = t - (Integer.rotateRight(t, h & 31) + (t + a));
        // This is a signed comparison, so the branch depends on whether XORing v with the seed
        // raises or lowers v as a signed int.
        if ((v ^ this.seed) >= v) {
            u += (this.seed + h) * 935 + (v + u) * 569;
            v = h * h + Integer.rotateLeft(h, a & 31);
        } else {
            h -= Integer.rotateLeft(v, this.seed & 31);
        }
        // Additive operators bind tighter than XOR, so this is ((seed + h) ^ v) - (lowestOneBit(h)
        // ^ u), XORed with rotateLeft(u, 29) + h.
        return (this.seed + h ^ v) - (Integer.lowestOneBit(h) ^ u) ^ Integer.rotateLeft(u, 29) + h;
    }

    /** 64-битная свёртка; результат зависит только от длины массива (до 32). */
    public long foldLongs(long[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 642573296;
        int h = swapped ^ 0x264ce3f0;
        int eff = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < eff; i++) {
            long part = arr[i];
            for (int rr = 2; rr > 0; rr--) {
                int shift = h & 31;
                if (Integer.rotateRight(acc, shift) > rr) {
                    state = acc >> shift;
                } else {
                    state -= Integer.reverse(rr) ^ acc;
                }
            }
            acc ^= this.seed + h + h * h;
            h -= Integer.highestOneBit(h) ^ acc;
            state -= Integer.rotateLeft(acc, h & 31);
        }
        // The high 32 bits are (rotateLeft(acc, 13) + h) ^ state. Masking acc with 4294967295L
        // stops its sign extension from flipping those high bits, so the low 32 bits are exactly
        // acc.
        return (long) (Integer.rotateLeft(acc, 13) + h ^ state) << 32 ^ acc & 4294967295L;
    }

    /** НОД двух производных от входа чисел, смешанный с состоянием. */
    public long mixLongPair(int a, int b) {
        int x = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 642572640;
        int h = swapped ^ 0x264ce160;
        int t = h + ((642572640 << (h & 31)) - (x - x));
        if ((this.seed ^ t) >= t) {
            int r = 642572640 - Integer.rotateRight(642572640, x & 31);
            acc = (Integer.lowestOneBit(t) ^ x) - (r + t) * 615;
        } else {
            x += ((x | t) ^ x & 952) + (t + t);
        }
        int u = t - (t + a) * 861;
        int v = acc ^ Integer.rotateLeft(x, u & 31) - (x + u);
        int w = x - Integer.rotateLeft(u, x & 31);
        int z = v + (u - a - (this.seed ^ v));
        Integer.reverse(z);
        for (int k = 0; k < 4; k++) {
            u -= z ^ u;
        }
        // Taking Math.abs on the long value keeps Integer.MIN_VALUE positive (2147483648). With
        // the added byte and the + 1, both numbers are at least 1, so the Euclid loop always ends.
        long first = Math.abs((long) a) + (w & 255) + 1L;
        long second = Math.abs((long) b) + (z & 255) + 1L;
        // Алгоритм Евклида над двумя положительными числами.
        while (true) {
            // Trace for 12 and 18: (12,18) gives remainder 12, then (18,12) gives 6, then (12,6)
            // gives 0, and 6 is returned mixed.
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also
                // flips the upper 32 bits of the gcd.
                return prev ^ (w ^ Integer.rotateLeft(z, 7) ^ u);
            }
            second = prev % first;
        }
    }

    /** 64-битная свёртка матрицы до 16×16, строки читаются с конца. */
    public long foldIntMatrix(int[][] m) {
        // At most 16 rows and 16 columns are read. Null rows are skipped without changing state,
        // and each row is read from its last column backward.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 642573113;
        int h = reversed ^ 0x264ce339;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int part = m[i][cols - 1 - j];
                int t = state + (state + part);
                int u = t - ((acc >>> (this.seed & 31)) - Integer.rotateLeft(t, t & 31));
                // u - u is zero, so the test is just part >= 0; for example, part = -5 takes the
                // rotate branch.
                if (u - u <= part) {
                    acc += h * u ^ u + part;
                    u += u - part;
                } else {
                    acc = Integer.rotateLeft(acc, this.seed & 31) ^ u - this.seed;
                }
                for (int kk = 0; kk < 4; kk++) {
                    // This subtracts (acc + u) ^ (u << (acc & 31)), because addition and shift
                    // bind tighter than XOR.
                    acc -= acc + u ^ u << (acc & 31);
                    h += h ^ kk;
                }
                state = u - (acc - u);
            }
        }
        // The packing is the same as in the other 64-bit folds: mixed state in the high word, acc
        // unmasked in the low word.
        return (long) (Integer.rotateLeft(acc, 14) + h ^ state) << 32 ^ acc & 4294967295L;
    }

    /** Последовательность из min(64, seed) значений long. */
    public List<Long> longSequence(int seed) {
        // The parameter shadows the field: the field is XORed in here, and the parameter alone
        // sets the length.
        int x = this.seed ^ seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 642573395;
        int h = swapped ^ 0x264ce453;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list, and anything above 64 is capped, so 100 gives 64
        // values.
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int t = (x ^ (this.seed ^ h)) - (Integer.rotateLeft(h, h & 31) + (acc + acc) * 361);
            for (int k = 0; k < 4; k++) {
                acc = ((acc | t) ^ t & 104) + (t - t);
            }
            x = t - (t >>> (this.seed & 31));
            int phase = (acc + x) * 369 & 3;
            if (phase == 0) {
                acc -= acc + h + (h - i);
            } else if (phase == 1) {
                h ^= h + h - (this.seed + x);
            } else if (phase == 2) {
                int delta = x - this.seed;
                // Subtracting x - seed from x leaves x equal to the seed field, whatever x was.
                x -= delta;
            } else if (phase == 3) {
                x = (h | acc) ^ h & 735;
                int delta = acc ^ h;
                x -= delta;
            } else {
                h ^= Integer.reverseBytes(acc) ^ h;
            }
            // Each value packs (rotateLeft(acc, 19) - h) ^ x into the high word and acc into the
            // low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) - h ^ x) << 32 ^ acc & 4294967295L));
        }
        return out;
    }

    /** Одно целое → одно целое. */
    public int mixSingle(int a) {
        int x = this.seed ^ a;
        int h = Integer.reverseBytes(x) ^ 0x264ce33a;
        for (int k = 0; k < 3; k++) {
            // For x >= 0, x >> 26 never exceeds x and the else branch changes only h, so a
            // non-negative x passes all three rounds unchanged; only a negative x can take the
            // first branch.
            if (x >> 26 > x) {
                x ^= (Integer.reverse(a) ^ x) - (x >> (h & 31));
            } else {
                h -= (h | x) ^ h & 191;
            }
        }
        // This reduces to h + 642573114 + seed in wrapping arithmetic.
        int t = h - (h - h - (642573114 + this.seed));
        int u = Integer.highestOneBit(x << (this.seed & 31) > x
                ? 642573114 - (Integer.highestOneBit(a) ^ x ^ t << (t & 31)) : x << 26) ^ t;
        // The result XORs the t-based product with x and a 6-bit rotation of a seed-dependent mix
        // of x.
        return (u - (t ^ this.seed)) * t ^ t
                ^ (x ^ Integer.rotateLeft(Integer.rotateLeft(x, this.seed & 31) - (this.seed + x) * 741, 6));
    }

    /** Копия карты: к ключам добавляются префикс и хэш-суффикс. */
    public Map<String, String> tagMapKeys(Map<String, String> m, String prefix) {
        // The contract is the same as in prefixMapKeys: order is kept, null gives an empty map,
        // nulls become "null", and the suffix depends on earlier keys.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 642572646;
        int h = reversed ^ 0x264ce166;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            h -= (state | h) ^ state & 100;
            int t = (acc ^ (h >> (acc & 31)) + Integer.rotateLeft(acc, h & 31)) * h;
            int shift = state & 31;
            int u = t + Integer.rotateLeft(h, shift);
            // Subtraction binds tighter than AND, so the phase is (u - state) & 3.
            int phase = u - state & 3;
            if (phase == 0) {
                u ^= (u | h) ^ u & 493;
            } else if (phase == 1) {
                state += u << shift;
            } else if (phase == 2) {
                h -= (kh + u) * 51;
            } else {
                h += state * state ^ Integer.rotateRight(u, u & 31);
            }
            acc = u ^ (u + state) * 929;
            // The suffix is the hex form of (rotateLeft(acc, 9) - h) ^ state, with no separator.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 9) - h ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** 64-битная свёртка матрицы до 16×16, строки читаются с конца. */
    public long mixMatrixLong(int[][] m) {
        // The layout matches foldIntMatrix: up to 16 rows of 16 columns, null rows skipped, and
        // columns read last to first.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 642573414;
        int h = bits ^ 0x264ce466;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int part = m[i][cols - 1 - j];
                int t = h ^ part;
                int u = t - (Integer.rotateRight(state, part & 31) ^ h + t);
                for (int rr = 1; rr >= 0; rr--) {
                    h -= Integer.rotateRight(state, u & 31) + (h + state);
                    u ^= (u + rr) * 225 + (h ^ rr);
                }
                // acc is replaced for every element, so only h and state carry earlier elements
                // forward into it.
                acc = u - (Integer.rotateRight(h, state & 31) ^ state - this.seed);
            }
        }
        // The high word is rotateLeft(acc, 4) ^ state ^ h, and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ h) << 32 ^ acc & 4294967295L;
    }

    /** Преобразует первые 32 байта с учётом ключа. */
    public byte[] transformBytes(byte[] data, int k) {
        // The key is XORed with the seed, so the same bytes give different output for each key.
        int x = k ^ this.seed;
        int reversed = Integer.reverse(x);
        int acc = 642572705;
        int h = reversed ^ 0x264ce1a1;
        // At most 32 bytes are read; a null array gives an empty one.
        int eff = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[eff];
        for (int i = 0; i < eff; i++) {
            byte c = data[i];
            h ^= acc << (this.seed & 31);
            int t;
            // The byte is signed (-128 to 127) and compared against a wrapping int product.
            if ((x + acc) * 621 < c) {
                t = acc + (acc + acc + ((c | x) ^ x & 419));
                x ^= x + this.seed ^ (Integer.highestOneBit(this.seed) ^ h);
            } else {
                t = acc + (x >> (this.seed & 31));
            }
            int u = t + (h - x);
            acc = u ^ u + x;
            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 9) ^ x ^ h);
        }
        return out;
    }

    /** Масштабирует первые 32 числа множителями из состояния. */
    public double[] transformDoubles(double[] arr) {
        // The output has min(length, 32) elements, and each is the input multiplied by a positive
        // factor.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 642573188;
        int h = reversed ^ 0x264ce384;
        int eff = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[eff];
        for (int i = 0; i < eff; i++) {
            double part = arr[i];
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0 these are all
            // zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(part);
            int t = Integer.rotateLeft(h, acc & 31) + Integer.rotateLeft(state, h & 31);
            for (int rr = 4; rr > 0; rr--) {
                if (acc + acc > state) {
                    acc -= (state ^ state) + (state >> (state & 31));
                } else {
                    state += (acc + state) * 327 - (this.seed ^ state);
                }
            }
            int[] pair = {acc >>> (acc & 31), (t + acc) * 467};
            for (int k = 0; k < 2; k++) {
                state ^= (pair[k] | state) ^ state & 700 ^ acc - this.seed;
            }
            int u = t * t - Integer.rotateLeft(t, this.seed & 31);
            int v = u - (((u | t) ^ u & 370) - u * state);
            h = t - (((t | v) ^ t & 549) + (Integer.bitCount(bits) ^ v));
            acc = (v << (bits & 31)) + (Integer.highestOneBit(bits) ^ state);
            // The multiplier is 1 to 128 and the divisor |h| + 1 is positive, so the sign is kept:
            // 0.0 stays zero, NaN stays NaN, and infinities stay infinite. Widening h to double
            // first lets Math.abs handle Integer.MIN_VALUE.
            out[i] = part * (((Integer.rotateLeft(acc, 24) + h ^ state) & 127) + 1.0D) / (Math.abs((double) h) + 1.0D);
        }
        return out;
    }

    /** Пара целых → одно целое. */
    public int mixWithStep(int a, int b) {
        // Both inputs are folded into x, and a is used alone again in the first loop.
        int x = b ^ a ^ this.seed;
        int reversed = Integer.reverse(x);
        int acc = 642573239;
        int h = reversed ^ 0x264ce3b7;
        int t = x + (Integer.rotateLeft(h, h & 31) + (x ^ h));
        int u = h - ((Integer.bitCount(h) ^ h) - (t + 642573239));
        for (int k = 0; k < 2; k++) {
            // Two rounds; the signed comparison decides whether t or acc is updated.
            if (Integer.rotateLeft(u, t & 31) < acc) {
                t ^= acc - a + u * u;
            } else {
                acc ^= (Integer.reverse(t) ^ u) + (u + acc);
            }
        }
        int v = Integer.rotateLeft(u, u & 31) ^ (this.seed ^ acc) ^ t;
        int w = v * acc - (u & 98 ^ (u | acc));
        for (int kk = 3; kk > 0; kk--) {
            int left;
            int right;
            // Three rounds. The wrapping product is compared with the small counter kk, so for
            // most values the else branch runs.
            if ((acc + v) * 799 < kk) {
                left = acc + acc;
                right = (this.seed + w) * 213;
            } else {
                left = this.seed | w;
                right = w & 112;
            }
            acc += left ^ right;
        }
        // Addition binds tighter than XOR, so the result is v ^ (rotateLeft(acc, 4) + w).
        return v ^ Integer.rotateLeft(acc, 4) + w;
    }

    /** Массив длиной до 32, значения зависят только от позиции. */
    public int[] transformInts(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 642572592;
        int h = reversed ^ 0x264ce130;
        int eff = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[eff];
        for (int i = 0; i < eff; i++) {
            int part = arr[i];
            int t = acc << (h & 31);
            h = t + (Integer.highestOneBit(acc) ^ t);
            acc += (acc | h) ^ acc & 754;
            int phase = acc - acc & 3;
            if (phase != 0) {
                acc ^= phase != 1 ? (Integer.highestOneBit(acc) ^ h) - (Integer.bitCount(acc) ^ acc) : Integer.bitCount(state) ^ h;
            } else {
                h -= h >> (h & 31);
            }
            // Each output combines a rotated acc with state and h.
            out[i] = Integer.rotateLeft(acc, 5) ^ state ^ h;
        }
        return out;
    }

    /** 64-битная свёртка матрицы до 16×16. */
    public long foldNestedInts(int[][] m) {
        // Rows and columns are both read forward, and null rows are skipped.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 642572941;
        int h = reversed ^ 0x264ce28d;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int part = m[i][j];
                int t = acc - (state ^ acc ^ (this.seed + h) * 87);
                // h is cleared here, so the h carried into the element affects only t, computed
                // just above.
                h -= h;
                int u = t + ((h | t) ^ h & 716 ^ (Integer.reverseBytes(state) ^ h));
                for (int rr = 0; rr < 3; rr++) {
                    if ((state ^ rr) != u) {
                        h = state * state;
                    } else {
                        u -= state - state;
                    }
                }
                // The element enters only through its low five bits, so entries equal modulo 32
                // (for example 5 and 37) fold to the same result.
                int shift = part & 31;
                acc = (u << shift) + Integer.rotateRight(u, shift);
                for (int k = 2; k > 0; k--) {
                    acc -= ((state | state) ^ state & 421) + state * state;
                    state -= this.seed + state;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ h) << 32 ^ acc & 4294967295L;
    }

    /** Группирует первые 32 целых по 5 корзинам. */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] arr) {
        // The bucket keys are 0 to 4, in ascending order, and hold part ^ h rather than the raw
        // element.
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x264ce320;
        int eff = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < eff; i++) {
            int part = arr[i];
            int t = state ^ (state + 642573088) * 361 + (state + h);
            h -= (Integer.bitCount(t) ^ h) + ((h | t) ^ h & 494);
            for (int rr = 0; rr < 4; rr++) {
                // The test depends only on t & 31: when it is 0, rotating leaves the constant
                // unchanged and h is updated instead of t.
                if (Integer.rotateLeft(642573088, t & 31) != 642573088) {
                    t -= (this.seed | 0x264ce320) ^ 288;
                } else {
                    h ^= 0x264ce320 ^ t;
                }
            }
            state = t + t;
            // Clearing the sign bit before % 5 keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(642573088, 13) - h ^ state) & 2147483647) % 5;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(Integer.valueOf(part ^ h));
        }
        return out;
    }

    /** Двухэтапное: сначала хэш из ArrayHasher, затем собственное перемешивание. */
    public int hashViaHelper(int v) {
        // A new ArrayHasher is created on each call, and its mixIntFourth result, rather than v
        // itself, is what gets mixed with the seed.
        ArrayHasher h = new ArrayHasher();
        int m = h.mixIntFourth(v);
        int x = this.seed ^ m;
        int bits = Integer.bitCount(x);
        int y = bits ^ (bits ^ 0x264ce1d2);
        int t = (642572754 + x) * 693 + (642572754 + m) * 743;
        // This is an arithmetic shift by seed & 31, compared as a signed int.
        if (x >> (this.seed & 31) <= 1) {
            int p = y - ((x ^ y) - (x >> (t & 31)));
            y = p - ((p | x) ^ p & 771 ^ t + x);
        } else {
            t -= t - this.seed;
        }
        int u = (x | t) ^ x & 650 ^ y + t;
        int w = Integer.bitCount(t) ^ t;
        return x ^ Integer.rotateLeft(t - (Integer.bitCount(this.seed) ^ x), 27) - (u ^ w + (u ^ this.seed));
    }

    /** Одно целое → одно целое за два раунда. */
    public int mixRounds(int a) {
        // The seed and a are combined into x, while a alone also sets the shift distance below.
        int x = this.seed ^ a;
        int h = Integer.reverseBytes(x) ^ 0x264ce29d;
        int t = 0x264ce29d ^ x + 642572957;
        int u = t + (this.seed * t - (h + a) * 783);
        int shift = a & 31;
        // The shift uses a & 31, so inputs that differ only above bit 4 share a shift distance.
        int c = u ^ u >> shift;
        int d = (x ^ ((x | x) ^ x & 785)) + (c >>> shift);
        // Two rounds with k = 1 and then 0; h >>> 0 in the last round leaves h unshifted.
        for (int k = 1; k >= 0; k--) {
            h = h + h + (c + c) * 505;
            c += Integer.reverseBytes(d) ^ h ^ h >>> (k & 31);
        }
        return Integer.rotateLeft(c, 17) - h ^ d;
    }

    /** Одно целое → одно целое с ветвлением по младшим битам. */
    public int mixStep(int a) {
        // The product x * a wraps freely and starts h from both the seed and the input.
        int x = this.seed ^ a;
        Integer.bitCount(x);
        int h = x * a;
        int t = x - (this.seed ^ 0x264ce1b8);
        int c = 642572728 - t * 642572728;
        for (int k = 3; k > 0; k--) {
            h += (h + t) * 727 + (h >> (h & 31));
            t -= c ^ c;
        }
        int u = c + (Integer.reverseBytes(a) ^ c ^ t - h);
        int v = h + u;
        int w = t ^ (v * 581 ^ ((t | t) ^ t & 811));
        int step = u & 31;
        // The shift binds tighter than AND, so any step of 2 or more clears the low two bits and
        // gives gate 0; gates 1 to 3 need step 0 or 1.
        int gate = h << step & 3;
        if (gate == 0) {
            int delta = u * u + (u - w);
            h += delta;
        } else if (gate == 1) {
            h ^= (h | h) ^ h & 830;
        } else if (gate == 2) {
            u ^= u * u + (w + h) * 519;
        } else if (gate == 3) {
            h -= Integer.rotateLeft(w, step);
        } else {
            int delta = v * 201 - (w + u) * 275;
            h += delta;
        }
        return Integer.rotateLeft(u, 23) - h ^ w;
    }

    /** Строка → строка печатных символов 32..95, первые 64 символа в обратном порядке. */
    public String hashChars(String s) {
        // Like encodeChars, this reads the 64-character prefix backward and emits one character
        // from 32 to 95 per input character.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 642572922;
        int h = reversed ^ 0x264ce27a;
        if (s == null) {
            s = "";
        }
        int eff = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < eff; i++) {
            char ch = s.charAt(eff - 1 - i);
            int t = state + Integer.rotateLeft(state, acc & 31);
            int u = acc - (t - this.seed ^ t * t);
            acc = u - ((h << (u & 31)) + (this.seed + h)) ^ h;
            // Multiplying by the character can zero h; a NUL character always sets h to 0.
            h *= ch;
            state = t - (((t | ch) ^ t & 3) - (ch + h) * 381);
            // The low six bits of rotateLeft(acc, 27) ^ state ^ h, plus 32, give the output
            // character.
            sb.append((char) (((Integer.rotateLeft(acc, 27) ^ state ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    /** Копия карты: к ключам добавляются префикс и хэш-суффикс. */
    public Map<String, String> tagMapEntries(Map<String, String> m, String prefix) {
        // The contract matches the other key-tagging methods: order is kept, null gives an empty
        // map, nulls become "null", and the suffix carries state from earlier keys.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 642573042;
        int h = swapped ^ 0x264ce2f2;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = acc ^ Integer.rotateLeft(h, kh & 31) - ((h | acc) ^ h & 133);
            // The arithmetic shift by state & 31 is compared as a signed int, so negative state
            // always takes the first branch.
            if (state >> (state & 31) <= 15) {
                h += (h + this.seed) * 99;
                state += (Integer.lowestOneBit(this.seed) ^ state) - (h - kh);
            } else {
                h -= (t + state) * 825 + (Integer.highestOneBit(h) ^ t);
            }
            for (int k2 = 0; k2 < 2; k2++) {
                int v = state + h;
                state -= v ^ v * 525;
            }
            // The key hash is subtracted again here, so the key affects state on both branches.
            state += (Integer.lowestOneBit(state) ^ h) - (kh + state);
            acc = t ^ h * t;
            // The suffix is the hex form of (rotateLeft(acc, 10) + h) ^ state.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 10) + h ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Одно целое → одно целое. */
    public int mixOnce(int a) {
        // The constant 642573164 is mixed in three times, alongside a and the bit count of x.
        int x = this.seed ^ a;
        int h = Integer.bitCount(x) ^ 0x264ce36c;
        int r = x ^ (h + 642573164) * 67 - (x + h);
        int t = 642573164 + (a ^ h ^ 642573164 - h);
        int u = t * r ^ Integer.rotateRight(r, t & 31) ^ h;
        int v = r - (t + u + (t + t));
        // The loop body runs exactly once, with k = 0.
        for (int k = 0; k < 1; k++) {
            int w = Integer.reverseBytes(this.seed) ^ t;
            t = w - (((u | w) ^ u & 300) - (v - k));
        }
        return u ^ (v ^ Integer.rotateLeft(t, 17));
    }

    /** 64-битная свёртка матрицы до 16×16. */
    public long accumulateIntMatrix(int[][] m) {
        // Rows and columns are read forward, at most 16 of each, and null rows are skipped.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 642573173;
        int h = bits ^ 0x264ce375;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int part = m[i][j];
                int t = acc + h;
                // With part = 0, acc becomes t; with part = 1, t ^ t makes acc zero.
                acc = t ^ t * part;
                int u = h ^ (state + part ^ Integer.rotateLeft(acc, acc & 31));
                state = (state >> (part & 31)) - (state ^ this.seed);
                int doubled = state + state;
                // doubled is always even, so the phase is 0 or 2, and phase 2 shifts u right by
                // its own low five bits.
                int phase = doubled & 3;
                if (phase == 0) {
                    u -= doubled * 129 ^ u + this.seed;
                } else if (phase == 1) {
                    state *= acc;
                } else {
                    u >>>= u & 31;
                }
                h = u ^ ((acc | this.seed) ^ acc & 355) - (part ^ u);
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) - h ^ state) << 32 ^ acc & 4294967295L;
    }

    /** Копия карты: к ключам добавляются префикс и суффикс из состояния. */
    public Map<String, String> tagMapValues(Map<String, String> m, String prefix) {
        // Despite the name, only the keys gain a prefix and suffix; values are copied as text, and
        // null becomes "null".
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 642572621;
        int h = bits ^ 0x264ce14d;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Three rounds. Since h is never changed in this method, the comparison depends only
            // on state.
            for (int mv = 3; mv > 0; mv--) {
                if (h + this.seed >= state) {
                    acc += this.seed + state;
                } else {
                    acc = (acc >> (mv & 31)) - ((state | h) ^ state & 44);
                }
            }
            Integer.bitCount(state);
            // Four rounds of XOR with state shifted right by seed & 31 (3 for the default seed).
            for (int mv2 = 0; mv2 < 4; mv2++) {
                state ^= state >> (this.seed & 31);
            }
            int t = state - (h - this.seed);
            acc -= (acc << (t & 31)) + (acc + acc);
            state = t ^ ((this.seed | acc) ^ acc & 260 ^ t + acc);
            // The suffix is the hex form of (rotateLeft(acc, 13) + h) ^ state.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 13) + h ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Одно целое → одно целое на ротациях. */
    public int mixRotate(int a) {
        int x = this.seed ^ a;
        int h = 0x264ce166 ^ Integer.reverseBytes(x);
        // Since x is seed ^ a, t equals a.
        int t = this.seed ^ x;
        int u = h + (t - t + (h + t));
        int v = x - (Integer.reverse(a) ^ u);
        if (Integer.rotateLeft(t, u & 31) != u) {
            u = Integer.rotateLeft(v, a & 31);
            v += a + t;
        } else {
            t = v - this.seed + Integer.rotateRight(u, this.seed & 31);
        }
        // Four rounds with k = 3 down to 0. In the last round w * k is zero, so t becomes w ^
        // -rotateRight(v, w & 31).
        for (int k = 3; k >= 0; k--) {
            int w = t + (Integer.rotateLeft(v, v & 31) - (v + v));
            t = w ^ w * k - Integer.rotateRight(v, w & 31);
        }
        return Integer.rotateLeft(t - ((v | v) ^ v & 788), 4) ^ v ^ u;
    }

    /** Делит первые 64 символа на куски по маске состояния. */
    public List<String> splitWords(String text) {
        // The chunking mirrors the other splitters: chunks concatenate back to the first 64
        // characters, none is empty, and null gives an empty list.
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x264ce23d;
        if (text == null) {
            text = "";
        }
        int eff = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int ci = 0; ci < eff; ci++) {
            char ch = text.charAt(ci);
            int t = (state ^ ((h | 0x264ce23d) ^ h & 714)) + h ^ (h + 1) * 463 ^ ch;
            // Because 642572861 is odd, the product equals 31 for exactly one t, so the else
            // branch is taken for only that value.
            if (642572861 * t != 31) {
                t = (t ^ t - this.seed - (t + t)) + Integer.rotateLeft(h, this.seed & 31);
            } else {
                h += 0 - (642572861 >> (ch & 31));
            }
            state = t - (h >>> (t & 31) ^ (t ^ t));
            // h is XORed with the same mask after every character.
            h ^= 0x3827c289;
            sb.append(ch);
            // A boundary falls when both low bits of rotateLeft(642572861, 1) ^ state ^ h are
            // zero.
            if (((Integer.rotateLeft(642572861, 1) ^ state ^ h) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Последовательность из min(64, seed) значений long, шаги идут с конца. */
    public List<Long> longList(int seed) {
        // As in longSequence, the parameter is XORed with the field and also caps the count at
        // min(64, max(0, seed)).
        int x = this.seed ^ seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 642572578;
        int h = swapped ^ 0x264ce122;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // rev counts down from n - 1 to 0 and drives the shift amounts and additions.
            int rev = n - 1 - i;
            int t;
            if (h + acc <= 23) {
                acc += acc * acc;
                t = (acc + h) * 923 - (h >>> (h & 31));
            } else {
                t = acc + rev;
            }
            int u = x ^ t;
            int[] shifts = new int[2];
            int shift = rev & 31;
            h = ((h + acc) * 151 ^ ((u | acc) ^ u & 822)) + ((acc >> shift) - (u + acc)) - ((u ^ rev) + (u + u) * 697);
            x = u ^ (Integer.rotateRight(h, shift) ^ h - rev);
            shifts[0] = rev * h;
            shifts[1] = acc << (x & 31);
            for (int k = 0; k < 2; k++) {
                // x is reassigned on each pass, so after the loop it is h >> (shifts[1] & 31).
                x = h >> (shifts[k] & 31);
            }
            // Each value packs (rotateLeft(acc, 26) - h) ^ x into the high word and acc into the
            // low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) - h ^ x) << 32 ^ acc & 4294967295L));
        }
        return out;
    }

    /** Пара целых → одно целое со сдвигами. */
    public int mixPairShifted(int a, int b) {
        // Both inputs are folded into x, and a alone also sets the unsigned shift of h below.
        int x = b ^ a ^ this.seed;
        int bits = Integer.bitCount(x);
        int acc = 642572870;
        int h = bits ^ 0x264ce246;
        // XORing acc with seed ^ acc leaves acc equal to the seed, so after the loop acc is the
        // seed field.
        for (int k = 0; k < 2; k++) {
            acc ^= this.seed ^ acc;
            h = (h & 959 ^ (h | h)) + (acc + k);
        }
        int t = x + (h >>> (a & 31));
        Integer.rotateLeft(acc, t & 31);
        Integer.lowestOneBit(acc);
        int u = (t + t) * 339;
        int v = u - (u >> (this.seed & 31));
        // Addition binds tighter than XOR, so the result is t ^ (rotateLeft(acc, 11) + v), where
        // acc now holds the seed.
        return t ^ Integer.rotateLeft(acc, 11) + v;
    }
}
